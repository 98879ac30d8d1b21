package app.common.search.panel;

import app.catalog2.Product;

/**
 * The product whose search index a screen asked for while the index was not ready.
 */
public class SearchIndexer {

	public static Product requested;

	public SearchIndexer(Product product) {
		requested = product;
	}
}
