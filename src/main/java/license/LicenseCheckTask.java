package license;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Runs one licence check with the catalog's licence key off the main thread; the outcome goes to a
 * LicenseChecker, which stores it and shows the not-purchased page on a refusal. The check is kept
 * among the pending ones until the next check replaces it.
 */
public class LicenseCheckTask extends AsyncTask<Void, Void, Void> {

	public final Context context;
	public final String licenseKey;

	public LicenseCheckTask(Context context, String licenseKey) {
		this.context = context.getApplicationContext();
		this.licenseKey = licenseKey;
	}

	@Override
	protected Void doInBackground(Void... params) {
		final LicenseChecker.LicenseCheck check = LicenseChecker.createCheck(context, licenseKey);
		synchronized (LicenseChecker.pendingChecks) {
			LicenseChecker.pendingChecks.add(new WeakReference<>(check));
		}
		check.checkAccess(new LicenseChecker());
		return null;
	}
}
