package app.ivs.dialog;

import android.content.Context;

import app.catalog2.Product;

import org.torrinex.dictionaries.R;

/**
 * Tells that the account gives access to one product and offers to open it.
 */
public class SingleProductDialog extends AccountDialog {

	public final Product product;

	public SingleProductDialog(Context context, Product product) {
		super(context, context.getString(R.string.ivs_product_available, product.getTitle()), true);
		this.product = product;
	}
}
