/*
 * Opens the product screen for this listener's product when clicked. The screen is started from
 * the owner's action-bar activity with the product id, plus flags marking it as a child screen
 * that may restore a purchase.
 */
package app.dictionary.ui;

import android.content.Intent;
import android.view.View;

import app.catalog2.Product;

import com.torvibex.container.ProductActivity;

public class ProductPurchaseClickListener implements View.OnClickListener {

    public final TranslationFragment owner;

    public final Product product;

    public ProductPurchaseClickListener(TranslationFragment owner, Product product) {
        this.owner = owner;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        owner.getActionBarActivity().startActivity(
                new Intent(owner.getActionBarActivity(), ProductActivity.class).
                        putExtra("product_id", product.productId).
                        putExtra("as_child", true).
                        putExtra("can_restore_purchase", true));
    }
}
