package com.torvibex.dictionary;

import android.app.Application;
import android.content.SharedPreferences;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.dictionary.DialogLauncher;

/**
 * The Application: holds the process-wide instance, the current product and its dictionary
 * session.
 */
public class LaunchApplication extends Application implements com.cyrilor.PenNative.IParentApplication {

	/**
	 * How a product is opened: with its full bases, or with its demo bases.
	 */
	public enum LaunchMode {
		FULL,
		DEMO
	}

	public static LaunchApplication instance;
	public static boolean debug;

	/** the current product, or null until one is opened */
	public static Product currentProduct;
	public static LaunchMode launchMode = LaunchMode.FULL;
	/** path of the current product's base outside the APK, or null */
	public static String baseFile;
	/** true when the current product opens its index base rather than its main base */
	public static boolean index;
	/** set while the app relaunches itself */
	public static boolean restarting;

	public DialogLauncher dialogLauncher;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// a process starts with no product open, no download known and no licence refused, and
		// reads its catalog and brand config afresh
		ProductCatalog.instance = null;
		app.AppSettings.instance = null;
		// and holds no notes database of an earlier one
		com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
		app.catalog.AppUtils.databaseHelper = null;
		app.catalog.DownloadManager.instance = null;
		app.catalog.PromoManager.instance = null;
		license.LicenseChecker.notPurchased = false;
		com.torvibex.container.daos_quiz.quiz_db.QuizDbHelper.instance = null;
		currentProduct = null;
		launchMode = LaunchMode.FULL;
		baseFile = null;
		index = false;
		debug = (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		app.catalog.AppUtils.init(this);
		app.login.BaseLoginDialog.instance = app.AppSettings.getInstance().createLoginManager();
		vendor.sdk.core.news.NewsAds.init(this, new app.catalog.NewsNotificationHost(this));
	}

	/** The app as another app's request finds it: the current product, and whether its bases can be opened. */
	public static class State {
		public final String productId;
		public final boolean ready;

		public State(String productId, boolean ready) {
			this.productId = productId;
			this.ready = ready;
		}

		public boolean isReady() {
			return ready;
		}
	}

	public static State getState() {
		final Product product = getCurrentProduct();
		return new State(product != null ? product.productId : null,
				product != null && app.dictionary.DictionaryLoader.hasAvailableBase(product));
	}

	static String productAsked;

	/** whether the current product is another than at the last ask */
	public static boolean isProductChanged() {
		final boolean changed = !android.text.TextUtils.equals(getLaunchKey(), productAsked);
		productAsked = getLaunchKey();
		return changed;
	}

	/** a build for testing draws the quiz's cards without holding back those shown lately */
	public static boolean isTestMode() {
		return debug;
	}

	/**
	 * The quiz counts its cards as the dictionary's quiz base has them (a fixed 385) rather than
	 * as loaded; none of the catalog's products has such a base.
	 */
	public static boolean hasFixedQuizSize() {
		return false;
	}

	public SharedPreferences getAppPreferences() {
		return getSharedPreferences("app", MODE_PRIVATE);
	}

	/**
	 * The product opened last: the one opened in this process, else the one saved from an earlier
	 * run, else the catalog's only product. Null when none applies.
	 */
	public static Product getCurrentProduct() {
		if (currentProduct == null && instance != null) {
			final ProductCatalog catalog = ProductCatalog.getInstance();
			final String code = instance.getAppPreferences().getString("current_product", null);
			if (code != null)
				currentProduct = catalog.findProduct(code);
			if (currentProduct == null && catalog.hasSingleProduct())
				currentProduct = catalog.getProductList().get(0);
		}
		return currentProduct;
	}

	/** the current product, whose languages and games' settings key the games read; null when none */
	public static Product getDictionaryInfo() {
		return getCurrentProduct();
	}

	/** the licence of the current product: bought, or unlocked by a promotion */
	public static app.main.license.core.LicenseManager getLicense() {
		return app.main.license.core.LicenseManager.instance;
	}

	/**
	 * Makes the product current and remembers it for the next run. A different product than the
	 * current one closes the open session, so that the next screen opens the new product's bases.
	 */
	public void openProduct(Product product, LaunchMode mode, String base, boolean indexBase) {
		if (product != currentProduct || mode != launchMode || indexBase != index)
			releaseResources();
		currentProduct = product;
		launchMode = mode;
		baseFile = base;
		index = indexBase;
		getAppPreferences().edit().putString("current_product", product.productId).apply();
	}

	/** No product is current any more, in this run or the next. */
	public void forgetCurrentProduct() {
		currentProduct = null;
		getAppPreferences().edit().remove("current_product").apply();
	}

	public static boolean isDemo() {
		return launchMode == LaunchMode.DEMO;
	}

	public static boolean isIndex() {
		return index;
	}

	/**
	 * The session of the current product, created on first use.
	 */
	public DialogLauncher getDialogLauncher() {
		if (dialogLauncher == null)
			dialogLauncher = new DialogLauncher(this);
		return dialogLauncher;
	}

	/**
	 * True when the current product's bases are open.
	 */
	public static boolean isIndexReady() {
		return instance != null && instance.dialogLauncher != null && instance.dialogLauncher.isLoaded();
	}

	/**
	 * Closes the session; the next use opens the current product's bases again.
	 */
	public void releaseResources() {
		if (dialogLauncher != null && dialogLauncher.manager != null)
			dialogLauncher.manager.release();
		dialogLauncher = null;
	}

	/**
	 * True while the current product's session is open but its bases are gone from the storage
	 * they were opened from: the app must start over.
	 */
	public static boolean needsRestart() {
		return isIndexReady() && !app.dictionary.DictionaryLoader.hasAvailableBase(getCurrentProduct());
	}

	public static boolean isRestarting() {
		return restarting;
	}

	/** set by a screen that the system started to look up a text */
	public static boolean searchLaunch;

	public static boolean isSearchLaunch() {
		return searchLaunch;
	}

	/**
	 * The opened bases of the current product, or null while its session is closed.
	 */
	public app.dictionary.DictionaryHolder getDictionaryHolder() {
		return dialogLauncher != null ? dialogLauncher.manager : null;
	}

	/** analytics are a service this build doesn't report to */
	public static boolean analyticsEnabled;

	/**
	 * True when the current product has games but no dictionary of its own.
	 */
	public boolean isGameOnly() {
		final Product product = getCurrentProduct();
		return product != null && !product.hasFileOfType(app.catalog2.ProductFile.FileType.DICT)
				&& product.hasFileOfType(app.catalog2.ProductFile.FileType.GAME);
	}

	/**
	 * The key the current product was opened under, its code; null while none is open. Screens
	 * keep per-product state under it.
	 */
	public static String getLaunchKey() {
		final Product product = getCurrentProduct();
		return product != null ? product.productId : null;
	}

	/** the app's directory on the primary external storage for files of that type (null: all) */
	public static java.io.File getExternalDir(String type) {
		return instance.getExternalFilesDir(type);
	}

	/**
	 * The import of an old stand-alone app's history and favourites needs a current product.
	 */
	public static boolean isImportDisabled() {
		return getCurrentProduct() == null;
	}

	/** whether the catalog runs a promotion, so article screens show its banner */
	public static boolean isPromoEnabled() {
		final app.catalog2.ProductCatalog catalog = app.catalog2.ProductCatalog.getInstance();
		return catalog.genericData.has("promo") || catalog.catalogJson.has("promo");
	}

	/** the application has made its dictionary session (getDialogLauncher has run) */
	public boolean isInitialized() {
		return dialogLauncher != null;
	}

	/** the app's version name ("" when the package doesn't tell) */
	public static String getVersionName() {
		try {
			final String name = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
			return name != null ? name : "";
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** the id of this process (the app's screens may run in more than one) */
	public int getProcessId() {
		return android.os.Process.myPid();
	}

	/** the session as the player of its sounds, or null while it is closed */
	public DialogLauncher getSoundManager() {
		return dialogLauncher;
	}

	// ---- what the handwriting screens ask of the app (IParentApplication)

	@Override
	public int getResource(int which) {
		switch (which) {
			case 0: return org.torrinex.dictionaries.R.style.AppTheme;
			case 1: return org.torrinex.dictionaries.R.layout.penreader_screen;
			case 2: return org.torrinex.dictionaries.R.array.penreader_language_names;
			case 3: return org.torrinex.dictionaries.R.array.penreader_language_codes;
			case 4: return org.torrinex.dictionaries.R.xml.penreader_settings;
			case 12: return org.torrinex.dictionaries.R.string.penreader_copybook_variants;
			case 17: return org.torrinex.dictionaries.R.string.penreader_copybook_letters;
			case 18: return org.torrinex.dictionaries.R.string.penreader_copybook_title;
			case 19: return org.torrinex.dictionaries.R.string.penreader_settings_title;
			case 24: return android.R.string.cancel;
			default: return 0;
		}
	}

	/** 21 and 22: the source and the target language of the current product */
	@Override
	public String getStringById(int which) {
		final Product product = getCurrentProduct();
		if (product == null)
			return null;
		return which == 21 ? product.sourceLanguage : which == 22 ? product.targetLanguage : null;
	}

	/** the recogniser's core data ships as the asset "pprsm.dt" */
	@Override
	public boolean PenReaderDatFileInAssets() {
		return true;
	}

	// -- more members --
}
