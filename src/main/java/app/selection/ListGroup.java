package app.selection;

import app.catalog2.Product;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the navigation drawer: a screen type, the product it is about (or null), and its
 * children when it is a group.
 */
public class ListGroup {

	public final ActivityType type;
	public final Product product;
	public final List<ListGroup> children = new ArrayList<>();
	public ListGroup parent;

	public ListGroup(ActivityType type, Product product) {
		this.type = type;
		this.product = product;
	}

	/**
	 * A product entry shows the product's title; any other entry the label of its screen type.
	 */
	public CharSequence getTitle() {
		return product != null ? product.getTitle() : LaunchApplication.instance.getString(type.titleRes);
	}
}
