/*
 * Turns the outcome of a billing product load into a license verdict: any loaded set of products,
 * even an empty one, allows, and a failed load denies as not licensed.
 */
package license;

import app.catalog.BillingHelper;
import app.catalog2.Product;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

import java.util.HashSet;

public class LicenseCallbackAdapter implements BillingHelper.Listener {
	private final LicenseCheckerCallback callback;

	public LicenseCallbackAdapter(LicenseCheckRunner owner, LicenseCheckerCallback callback) {
		this.callback = callback;
	}

	// a successful product load counts as licensed
	@Override
	public void onProductsLoaded(HashSet<Product> products) {
		callback.allow(Policy.LICENSED);
	}

	@Override
	public void onLoadFailed() {
		callback.dontAllow(Policy.NOT_LICENSED);
	}
}
