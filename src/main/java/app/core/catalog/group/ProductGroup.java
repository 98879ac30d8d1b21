package app.core.catalog.group;

import app.catalog2.Product;

import java.util.Set;

/**
 * A bundle product of the catalog with the products it holds, and how many of them one must have
 * bought for the bundle's offer (its "fullpack" text, e.g. "2-4 bought 12, 15").
 */
public class ProductGroup {

	/**
	 * A count ("3 bought ...") or a range of counts ("2-4 bought ...").
	 */
	public static class BoughtRange {
		public final int min;
		public final int max;

		public BoughtRange(int count) {
			this(count, count);
		}

		public BoughtRange(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public boolean contains(int count) {
			return count >= min && count <= max;
		}
	}

	public final Product dictionary;
	public final Set<Product> members;
	public final BoughtRange range;

	public ProductGroup(Product dictionary, Set<Product> members, BoughtRange range) {
		this.dictionary = dictionary;
		this.members = members;
		this.range = range;
	}
}
