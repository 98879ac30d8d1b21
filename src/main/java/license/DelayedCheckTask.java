package license;

import android.os.AsyncTask;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

/**
 * The check of an app whose signature is not the catalog's: after the delay it is refused.
 */
public class DelayedCheckTask extends AsyncTask<Void, Void, Void> {

	public final LicenseChecker.DelayedLicenseCheck owner;
	public final LicenseCheckerCallback callback;

	public DelayedCheckTask(LicenseChecker.DelayedLicenseCheck owner, LicenseCheckerCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Thread.sleep(owner.delayMillis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		callback.dontAllow(Policy.NOT_LICENSED);
	}
}
