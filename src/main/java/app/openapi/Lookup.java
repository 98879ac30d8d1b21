package app.openapi;

import android.content.Context;

import app.catalog.DownloadLocation;
import app.catalog.DownloadManager;
import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.dictionary.DictionaryLoader;

import com.evrivo.core.Dictionary;
import com.evrivo.wrappers.engine.JNIEngine;

/**
 * Opens a product's dictionary on its own, apart from the session's bases (e.g. to read its title).
 */
public class Lookup {

	/**
	 * A dictionary over the product's main base: from the APK when it is stored there, otherwise
	 * from base, the path of its file (null: where it was downloaded to). Null when the base can't
	 * be opened. The caller closes it.
	 */
	public static Dictionary open(Context context, Product product, String base) {
		final ProductFile file = product.getMainFile(false);
		if (file == null) {
			return null;
		}
		if (base == null) {
			final DownloadLocation location = DownloadManager.getInstance().getDownloadLocation(file);
			base = location != null ? location.path : null;
		}
		final JNIEngine engine = new JNIEngine();
		try {
			if (DictionaryLoader.openWordBase(context, base, engine, file)) {
				return new Dictionary(context, engine, null, null, product.productId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		engine.close();
		return null;
	}
}
