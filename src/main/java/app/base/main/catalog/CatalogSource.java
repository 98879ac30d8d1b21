package app.base.main.catalog;

/**
 * The sources the catalog screen offers products from; a brand drops those its users can't reach
 * (AppSettings.removeUnavailableSources).
 */
public enum CatalogSource {
	/** the publisher's own catalog */
	PONS
}
