package app.openapi;

import android.content.Context;
import android.os.Message;

import app.catalog.DownloadLocation;
import app.catalog.DownloadManager;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;
import app.dictionary.DictionaryLoader;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.remote.OpenDictionaryAPIService;
import com.evrivo.wrappers.engine.JNIEngine;
import com.torvibex.dictionary.LaunchApplication;

import java.io.Serializable;

/**
 * Opens a product's dictionary on its own, apart from the session's bases (e.g. to read its title);
 * finds and translates the word of an Open Dictionary API request.
 */
public class Lookup {

	/** Told once the article of the word asked for went to the engine's adapter. */
	public interface Callback {
		void onArticleOpened();
	}

	/**
	 * What a lookup of a word found: its entry in the dictionary asked, or else the product of the
	 * catalog that has it (productId) and the entry's index there.
	 */
	public static class LookupResult implements Serializable {
		public final String value;
		public boolean found;
		public WordItem wordItem;
		public String productId;
		public int entry = -1;

		public LookupResult(String value) {
			this.value = value;
		}
	}

	/**
	 * Looks the word up (ignoring case) in the dictionary's selected list; where it isn't there, in
	 * the first list of the other products the user owns.
	 */
	public static LookupResult find(Context context, Dictionary dictionary, String value) {
		final LookupResult result = new LookupResult(value);
		final int index = dictionary.findWord(value, true);
		if (index >= 0) {
			result.found = true;
			result.wordItem = dictionary.getWordItem(index);
			return result;
		}
		for (Product product : ProductCatalog.getInstance().getProductList()) {
			if (product.equals(LaunchApplication.getCurrentProduct()) || !product.isOwned()) {
				continue;
			}
			final Dictionary other = open(context, product, null);
			if (other != null) {
				result.entry = other.findWord(value, true);
				other.close();
				if (result.entry >= 0) {
					result.productId = product.productId;
					return result;
				}
			}
		}
		return result;
	}

	public final OpenDictionaryAPIService service;

	public Lookup(OpenDictionaryAPIService service) {
		this.service = service;
	}

	/** Sends the article of the item to the engine's adapter, then tells the callback. */
	public void translate(Message message, Dictionary dictionary, DictionaryEngineAdapter engine, WordItem item, String style,
			Callback callback) {
		engine.showItem(item);
		dictionary.openArticle(item.getIndex());
		callback.onArticleOpened();
	}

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
