package app;

import app.catalog2.ProductCatalog;

/**
 * The brand config: one instance per process, of the class the catalog's brand names. The brand
 * configs of the tree extend it and override its hooks.
 */
public class AppSettings {

	public static AppSettings instance;

	public static AppSettings getInstance() {
		if (instance == null) {
			instance = forBrand(ProductCatalog.getInstance().brand);
		}
		return instance;
	}

	public static AppSettings forBrand(String brand) {
		return new AppSettings();
	}

	// -- more members --
}
