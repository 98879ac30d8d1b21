/*
 * Runs a license check through the billing helper. It reads the device accounts, reports
 * not-market-managed when the accounts permission is held yet no account exists, and otherwise
 * loads products with an adapter that maps the load outcome onto the callback.
 */
package license;

import android.content.ContextWrapper;

import app.catalog.BillingHelper;
import app.common.util.AppUtils;

import com.google.android.vending.licensing.LicenseCheckerCallback;

public class LicenseCheckRunner implements LicenseChecker.LicenseCheck {
	private final ContextWrapper context;

	public LicenseCheckRunner(ContextWrapper context) {
		this.context = context;
	}

	@Override
	public void checkAccess(LicenseCheckerCallback callback) {
		AppUtils.AccountsResult res = AppUtils.getAccounts(context);
		// Without the accounts permission no error is raised here, and the product load still
		// runs.
		if (res.hasPermission && res.accounts.length == 0) {
			callback.applicationError(LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED);
		} else {
			BillingHelper.getInstance().loadProducts(context, true, res.accounts, false, new LicenseCallbackAdapter(this, callback));
		}
	}

	@Override
	public void onDestroy() {
		// Releases the shared billing helper singleton, which other users of getInstance also see.
		BillingHelper.getInstance().release();
	}
}
