/*
 * After any purchase, marks the host fragment as restored through its static setter; the purchased
 * product is not used.
 */
package app.catalog;

import app.catalog2.Product;

public class ReloadListener implements PurchaseManager.PurchaseListener {
    public final WissenwertesFragment host;

    public ReloadListener(final WissenwertesFragment host) {
        this.host = host;
    }

    @Override
    public void onPurchased(final Product product) {
        WissenwertesFragment.setRestored(host, true);
    }
}
