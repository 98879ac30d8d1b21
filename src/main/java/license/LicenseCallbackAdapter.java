package license;

import app.catalog.BillingHelper;
import app.catalog2.Product;

import c.c.a.b.a.f_2;

import java.util.HashSet;

public class LicenseCallbackAdapter implements BillingHelper.Listener {
	private final f_2 callback;

	public LicenseCallbackAdapter(LicenseCheckRunner owner, f_2 callback) {
		this.callback = callback;
	}

	// a successful product load counts as licensed
	@Override
	public void onProductsLoaded(HashSet<Product> products) {
		callback.a(256);
	}

	@Override
	public void onLoadFailed() {
		callback.c(561);
	}
}
