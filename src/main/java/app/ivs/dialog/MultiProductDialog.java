/*
 * An account dialog without a cancel button whose message lists the titles of the given products.
 */
package app.ivs.dialog;

import android.content.Context;

import app.catalog2.Product;

import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * Tells that the account gives access to several products and lists them.
 */
public class MultiProductDialog extends AccountDialog {

	public final List<Product> products;

	public MultiProductDialog(Context context, List<Product> products) {
		super(context, context.getString(R.string.ivs_products_available, titles(products)), false);
		this.products = products;
	}

	/**
	 * Each title follows a newline, e.g. [A, B] gives "\nA\nB"; an empty list gives an empty
	 * string.
	 */
	public static String titles(List<Product> products) {
		final StringBuilder sb = new StringBuilder();
		for (Product product : products)
			sb.append("\n").append(product.getTitle());
		return sb.toString();
	}
}
