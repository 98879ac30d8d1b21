package app.core.catalog.group;

import app.catalog2.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The bundle groups of the catalog: those of bundles flagged "bundled" and the others.
 */
public class ProductGroups {

	public final List<ProductGroup> bundled;
	public final List<ProductGroup> others;

	public ProductGroups(List<ProductGroup> bundled, List<ProductGroup> others) {
		this.bundled = bundled;
		this.others = others;
	}

	/**
	 * The bundle products of all groups, bundled groups first.
	 */
	public ArrayList<Product> getItems() {
		final ArrayList<Product> items = new ArrayList<>(bundled.size() + others.size());
		for (ProductGroup group : bundled) {
			items.add(group.dictionary);
		}
		for (ProductGroup group : others) {
			items.add(group.dictionary);
		}
		return items;
	}

	public boolean isEmpty() {
		return bundled.isEmpty() && others.isEmpty();
	}

	/**
	 * The group of the bundle product, or null.
	 */
	public ProductGroup findGroupOf(Product product) {
		for (ProductGroup group : bundled) {
			if (group.dictionary.equals(product)) {
				return group;
			}
		}
		for (ProductGroup group : others) {
			if (group.dictionary.equals(product)) {
				return group;
			}
		}
		return null;
	}
}
