package app.dictionary;

import android.content.Context;

import app.AppSettings;
import app.catalog.DownloadManager;
import app.catalog.PrefStore;
import app.catalog.StorageVolumes;
import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.catalog2.ProductKey;
import app.common.util.AppUtils;
import app.storage.FavouritesManager;
import app.storage.GameDatabase;
import app.storage.HistoryManager;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.File;

public class DictionaryLoader {

	public final Context context;

	public DictionaryHolder current;

	/** set while a translation holds the loader's bases; a screen that takes them over clears it */
	public boolean busy;

	public DictionaryLoader(Context context) {
		this.context = context;
	}

	public static JNIEngine openEngine(
			Context context,
			String fileisoCode
	) throws Exception {
		final Product product = LaunchApplication.getCurrentProduct();
		ProductFile file = Product.findFileByName(product, fileisoCode);
		if (file != null) {
			// Files in the ASSETS state open by their asset name; others open from their download
			// location. Returns null if the file is unknown or its base can't be opened.
			final String base = DownloadManager.getInstance().getStatus(product, file)
					== DownloadManager.DownloadStatus.ASSETS
					? file.getSdcFileName()
					: DownloadManager.getInstance().getDownloadLocation(file).path;
			final JNIEngine engine = new JNIEngine();
			if (openWordBase(context, base, engine, file)) {
				return engine;
			}
		}
		return null;
	}

	/**
	 * Opens the base the product opens with (its demo base while it isn't owned): from the APK file
	 * if it is stored there, otherwise from the specified external path, or without one from where
	 * it was downloaded; returns FALSE if there is no path or the file there can't be used
	 */
	public static boolean openBase(Context context, Product product, boolean index, String base, JNIEngine engine) throws Exception {
		final ProductFile file = index ? product.getMainFile(true) : product.getMainFile();
		if (base == null && file != null && DownloadManager.getInstance().getStatus(product, file) == DownloadManager.DownloadStatus.DOWNLOADED)
			base = DownloadManager.getInstance().getDownloadLocation(file).path;
		return openWordBase(context, base, engine, file);
	}

	public static boolean openWordBase(
			Context context,
			String base,
			JNIEngine engine,
			ProductFile type
	) throws Exception {

		// An asset copy inside the APK takes precedence over the external path.
		if (ProductFile.existsInAssets(context, type)) {
			engine.open(AppUtils.getApkPath(context),
					ProductFile.getStartOffset(context, type),
					ProductFile.getFileSize(context, type)
			);
		}
		else if (base != null) {
			final File file = new File(base);
			// The external file must be a regular file of exactly the expected size, on mounted
			// storage.
			if (file.isFile() && file.length() == type.size) {
				if (StorageVolumes.isPathOnStorage(file.getAbsolutePath())) {
					engine.open(file.getAbsolutePath(), 0, 0);
				} else {
					// the file is in an unmounted storage
					return false;
				}
			} else {
				// the file is missing or its size differs from the expected one
				return false;
			}
		}
		else {
			return false;
		}

		return true;
	}

	public static boolean hasAvailableBase(Product product) {
        // True only when all keys are visible and the product has at least one configured file
        // type.
        final boolean allVisible = ProductKey.isAllVisible(product);
		for (ProductFile.FileType type : AppSettings.getInstance().getFileTypes()) {
			if (product.hasFileOfType(type) && allVisible) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Never resets availability to false; with no bases it only returns false.
	 */
	public final boolean markReady() {
		if (DictionaryStore.hasBases) {
			DictionaryStore.available = true;
			return true;
		}
		return false;
	}

	public LoadResult load() {
        DictionaryStore.hasBases = hasAvailableBase(LaunchApplication.getCurrentProduct());
        /*
         * mark the dictionary as available if there are bases
         */
        markReady();

        /*
         * five engines opened on the same base
         */
        JNIEngine e1,e2,e3,e4,e5;
        final DictionaryLookup lookup;
		try {
			{
				final JNIEngine[] engines = new JNIEngine[5];
				engines[0] = e1 = new JNIEngine();
				engines[1] = e2 = new JNIEngine();
				engines[2] = e3 = new JNIEngine();
				engines[3] = e4 = new JNIEngine();
				engines[4] = e5 = new JNIEngine();

				// All five engines open the same base. Any failure returns ERROR_COMMON before the
				// current holder is touched, so the previous one stays in use.
				for (JNIEngine engine : engines) {
					if (!openBase(context, LaunchApplication.getCurrentProduct(), LaunchApplication.isIndex(), LaunchApplication.baseFile, engine)) {
						return LoadResult.ERROR_COMMON;
					}
				}
            }

            // The lookup is built only when bases exist.
            if (markReady()) {
                lookup = new DictionaryLookup(context, LaunchApplication.getCurrentProduct());
            } else {
                lookup = null;
            }
		} catch (Exception e) {
			e.printStackTrace();
			return LoadResult.ERROR_COMMON;
        }
        /*
         * release the previous DictionaryHolder, create a new one and attach
         * the history and favourites to it
         */
        if (current != null) {
            // The previous holder is released only after the new engines opened successfully.
            current.release();
        }

        current = new DictionaryHolder(context, e1, e2, e3, e4, e5, lookup);

        HistoryManager.migrate(context, current, false);
        FavouritesManager.migrate(context, current, false);

        /* one-time update of the spelling database for Chinese */
        final Context context = this.context;
        final DictionaryHolder dict = current;
		final Product product = LaunchApplication.getCurrentProduct();

		if (AppSettings.getInstance().isSpellingEnabled()) {
			final PrefStore prop = PrefStore.Spelling;
			if ((product.sourceLanguage.equals(Language.Chinese.isoCode)
					|| product.targetLanguage.equals(Language.Chinese.isoCode))
					&& !prop.prefs().contains(GameDatabase.getUpdateKey())) {
				final GameDatabase db = new GameDatabase(context).open();
				db.update(dict.lookup);
				db.close();

				prop.prefs().edit().putString(GameDatabase.getUpdateKey(), "UPDATED").apply();
			}
		}

        return LoadResult.ERROR_NO;
    }

    public enum LoadResult {
        ERROR_COMMON,
        ERROR_JNI,
        ERROR_NO;
    }
}
