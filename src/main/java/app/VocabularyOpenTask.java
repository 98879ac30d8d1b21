/*
 * Billing task that, when asked to open the vocabulary, launches its product through
 * ProductOpener, switching to the parent product when there is one.
 */
package app;

import app.catalog.BillingHelper;
import app.catalog2.Product;

import com.torvibex.ActionBarActivity;

import vendor.app.core.product.launch.ProductOpener;

public class VocabularyOpenTask extends BillingHelper.Task {
    public final Product product;
    public final ActionBarActivity activity;

    public VocabularyOpenTask(FavouritesConfig settings, Product product, final ActionBarActivity activity) {
        this.product = product;
        this.activity = activity;
    }

    @Override
    public void openVocabulary() {
        Product product = this.product;
        // Only one level is followed: the parent's own parent, if any, is not looked up.
        if (product.hasParentProduct()) {
            product = product.parent.product;
        }
        ProductOpener.open(activity, product);
    }
}
