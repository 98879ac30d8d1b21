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
	/** the catalog filter a FIND_DICTIONARY_STATE entry opens the catalog with, or null */
	public app.catalog2.FilterManager.FilterType filter;

	public ListGroup(ActivityType type, Product product) {
		this.type = type;
		this.product = product;
	}

	/**
	 * A product entry shows the product's title, a filter's entry the filter's label; any other
	 * entry the label of its screen type.
	 */
	public CharSequence getTitle() {
		return product != null ? product.getTitle() : filter != null ? app.AppSettings.getInstance().getStateLabel(LaunchApplication.instance, filter)
				: LaunchApplication.instance.getString(type.titleRes);
	}
}
