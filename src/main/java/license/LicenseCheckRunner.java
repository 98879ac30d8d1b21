package license;

import android.content.ContextWrapper;

import app.catalog.BillingHelper;
import app.common.util.AppUtils;

import c.c.a.b.a.f_2;

public class LicenseCheckRunner implements LicenseChecker.LicenseCheck {
	private final ContextWrapper context;

	public LicenseCheckRunner(ContextWrapper context) {
		this.context = context;
	}

	@Override
	public void a(f_2 callback) {
		AppUtils.AccountsResult res = AppUtils.getAccounts(context);
		if (res.hasPermission && res.accounts.length == 0) {
			callback.b(3);
		} else {
			BillingHelper.getInstance().loadProducts(context, true, res.accounts, false, new LicenseCallbackAdapter(this, callback));
		}
	}

	@Override
	public void onDestroy() {
		BillingHelper.getInstance().release();
	}
}
