package app.catalog;

import app.catalog2.Product;

public class ReloadListener implements PurchaseTracker.PurchaseListener {
    public final CatalogActivity2 host;

    public ReloadListener(final CatalogActivity2 host) {
        this.host = host;
    }

    @Override
    public void onPurchased(final Product product) {
        // Any purchase marks the host as restored, whatever the product.
        CatalogActivity2.setRestored(host, true);
    }
}
