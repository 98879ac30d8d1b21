package app.catalog2;

import android.content.res.Resources;

import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog.DictionaryRef;
import app.catalog.DownloadManager;
import app.common.util.ResourceUtils;
import app.dictionary.Language;

import com.torvibex.dictionary.LaunchApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One product of the catalog: an entry of the catalog's "products" object, keyed by its product id.
 * Its files come from the entry's "files" object (see ProductEntryBuilder); its title from the
 * localized "title" object, whose line breaks are written as "\n". Products are equal when their ids
 * are, so a LanguageItem made from an id finds the product in a list.
 */
public class Product implements Serializable {

	/**
	 * A heading of the catalog list (the results for one language); "lang_not_found" heads the
	 * message that no product has the searched language.
	 */
	public static class LanguageItem extends Product {

		public final String altLanguage;

		public LanguageItem(String productId, String language, String altLanguage) {
			super(productId, null);
			this.sourceLanguage = language;
			this.altLanguage = altLanguage;
		}
	}

	/**
	 * The product another one belongs to: a print product names the product it is linked to.
	 */
	public static class Parent implements Serializable {

		public final Product product;

		public Parent(Product product) {
			this.product = product;
		}
	}

	public final String productId;
	public final transient JSONObject data;
	/** the entry's "extra_data" object (service ids and the like), empty when absent */
	public final transient JSONObject extraData;

	/** ISO codes of the languages the product translates from and to */
	public String sourceLanguage;
	public String targetLanguage;

	/** the key the games keep their chosen direction under (see SettingsGamesActivity) */
	public final String gameSettingsKey;
	public final boolean free;
	public final boolean bundle;
	/** a bundle whose group counts among the bundled ones (see ProductCatalog.getDownloads) */
	public final boolean bundled;
	/** an extra product: sold as an add-on, not listed among the products */
	public final boolean extra;
	/** listed only while owned */
	public final boolean restricted;
	public final boolean special;
	public final boolean isNew;

	/** the print product linked to this one (taken out of the catalog's list) */
	public Product linkedProduct;
	/** set on a linked print product: the product it belongs to */
	public Parent parent;
	/** position given by the catalog's "order" list; 0 for unlisted products */
	public int sortIndex;
	/** the discount this product gets when the extra product's condition holds */
	public DiscountPair discount;

	public transient LocalizedText title;
	public transient List<ProductFile> files;

	public Product(String productId, JSONObject data) {
		this.productId = productId;
		this.data = data != null ? data : new JSONObject();
		final JSONObject extraData = this.data.optJSONObject("extra_data");
		this.extraData = extraData != null ? extraData : new JSONObject();
		this.sourceLanguage = this.data.optString("from_lang", null);
		this.targetLanguage = this.data.optString("to_lang", null);
		this.gameSettingsKey = "games_" + productId;
		this.free = this.data.optBoolean("free");
		this.bundle = this.data.optBoolean("bundle");
		this.bundled = this.data.optBoolean("bundled");
		this.extra = this.data.optBoolean("extra");
		this.restricted = this.data.optBoolean("restricted");
		this.special = this.data.optBoolean("special");
		this.isNew = this.data.optBoolean("new");
		this.title = new LocalizedText(this.data.optJSONObject("title"));
	}

	// ---- files

	/**
	 * All files of the product, in the order of the entry's "files" object.
	 */
	public List<ProductFile> getFiles() {
		if (files == null) {
			final List<ProductFile> list = new ArrayList<>();
			final JSONObject entries = data.optJSONObject("files");
			if (entries != null) {
				AppUtils.forEachEntry(entries, new ProductEntryBuilder(list, this));
			}
			files = Collections.unmodifiableList(list);
		}
		return files;
	}

	/**
	 * The demo files (demo true) or the full ones.
	 */
	public List<ProductFile> getFiles(boolean demo) {
		return new FlagFilter(this, demo).filter(getFiles());
	}

	/**
	 * The files of any of the types, demo and full.
	 */
	public List<ProductFile> getFiles(ProductFile.FileType... types) {
		final List<ProductFile> list = new ArrayList<>();
		for (ProductFile file : getFiles()) {
			if (file.isOfType(types)) {
				list.add(file);
			}
		}
		return list;
	}

	/**
	 * The demo files (demo true) or the full ones of any of the types.
	 */
	public List<ProductFile> getFiles(boolean demo, ProductFile.FileType... types) {
		final List<ProductFile> list = new ArrayList<>();
		for (ProductFile file : getFiles(demo)) {
			if (file.isOfType(types)) {
				list.add(file);
			}
		}
		return list;
	}

	/** the download size of the product's demo files (demo true) or full ones */
	public static class TotalInfo {
		public long size;
	}

	public TotalInfo getTotalInfo(boolean demo) {
		final TotalInfo info = new TotalInfo();
		for (ProductFile file : getFiles(demo))
			info.size += file.size;
		return info;
	}

	public boolean hasFileOfType(ProductFile.FileType type) {
		return !getFiles(type).isEmpty();
	}

	/**
	 * The dictionary base of the demo (demo true) or of the full product, for a game its first game
	 * base; null when it has none.
	 */
	public ProductFile getMainFile(boolean demo) {
		final List<ProductFile> list = getFiles(demo, isGame() ? ProductFile.FileType.GAME : ProductFile.FileType.DICT);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The dictionary base the product opens with: the full one when the product is owned or has no
	 * demo base, otherwise the demo base.
	 */
	public ProductFile getMainFile() {
		final ProductFile demoFile = getMainFile(true);
		return isOwned() || demoFile == null ? getMainFile(false) : demoFile;
	}

	/**
	 * The product's file of that name: its code, its asset name or its download name.
	 */
	public static ProductFile findFileByName(Product product, String name) {
		if (product == null || name == null) {
			return null;
		}
		for (ProductFile file : product.getFiles()) {
			if (name.equals(file.productCode) || name.equals(file.getSdcFileName())
					|| name.equals(file.getFileName())) {
				return file;
			}
		}
		return null;
	}

	// ---- state

	public boolean isFree() {
		return free;
	}

	public boolean isPaid() {
		return !free;
	}

	/** owned, and not opened as its demo: the games play all their parts */
	public boolean isFullVersion() {
		return isOwned() && !(this == LaunchApplication.currentProduct && LaunchApplication.isDemo());
	}

	/** a promotion running now unlocks the games */
	public boolean isGamesUnlocked() {
		return app.catalog.PromoManager.getInstance().isAvailableFor(this);
	}

	public boolean isBundle() {
		return bundle;
	}

	/**
	 * Owned through any source (free ones too): opens with its full base.
	 */
	public boolean isOwned() {
		return DictionaryRef.forProduct(this) != DictionaryRef.UNKNOWN;
	}

	public boolean isSerial() {
		return DictionaryRef.forProduct(this) == DictionaryRef.SERIAL;
	}

	public boolean isUnlisted() {
		return data.optBoolean("unlisted");
	}

	/**
	 * Sold as an app of its own too: the catalog names its stand-alone package.
	 */
	public boolean isStandalone() {
		return ProductKey.getStandalonePackageName(this) != null;
	}

	/**
	 * Owned, or some of its files are on the device.
	 */
	public boolean isSimple() {
		if (isOwned()) {
			return true;
		}
		for (ProductFile file : getFiles()) {
			if (DownloadManager.getInstance().getStatus(this, file) == DownloadManager.DownloadStatus.DOWNLOADED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Its base ships inside the app.
	 */
	public boolean isBuiltIn() {
		return DownloadManager.getInstance().getStatus(this, getMainFile()) == DownloadManager.DownloadStatus.ASSETS;
	}

	/**
	 * Its base is on the device: inside the app or downloaded.
	 */
	public boolean isInstalled() {
		final DownloadManager.DownloadStatus status = DownloadManager.getInstance().getStatus(this, getMainFile());
		return status != null && status.isAnyOf(DownloadManager.DownloadStatus.ASSETS, DownloadManager.DownloadStatus.DOWNLOADED);
	}

	public boolean hasSoundPackage() {
		return hasFileOfType(ProductFile.FileType.SOUND);
	}

	/**
	 * The product is one of several of the catalog: its screens belong under "my dictionaries".
	 */
	public boolean hasMyDictionaries() {
		return !ProductCatalog.getInstance().hasSingleProduct();
	}

	/**
	 * The right the product was bought with (a serial or an account login) has ended.
	 */
	public boolean isExpired() {
		final long now = System.currentTimeMillis();
		final Long serialEnd = DictionaryRef.prefs.getString(DictionaryRef.serialKey(this), "").isEmpty()
				? null : DictionaryRef.SERIAL.getExpiry(this);
		final Long loginEnd = DictionaryRef.IVS_SERIAL.getExpiry(this);
		return DictionaryRef.forProduct(this) == DictionaryRef.UNKNOWN
				&& (serialEnd != null && serialEnd <= now || loginEnd != null && loginEnd <= now);
	}

	/**
	 * A game only: game files and no dictionary base.
	 */
	public boolean isGame() {
		return !hasFileOfType(ProductFile.FileType.DICT) && hasFileOfType(ProductFile.FileType.GAME);
	}

	public boolean isSubscription() {
		return data.optBoolean("subscription");
	}

	public boolean hasParentProduct() {
		return parent != null;
	}

	public boolean hasDiscount() {
		return discount != null;
	}

	/**
	 * The catalog's "bestseller" list of the product names the locale's country or language.
	 */
	public boolean isBestsellerFor(Locale locale) {
		final JSONArray list = data.optJSONArray("bestseller");
		return list != null && (ProductKey.containsValue(locale.getCountry(), list)
				|| ProductKey.containsValue(locale.getLanguage(), list));
	}

	public DictionaryRef.PriceInfo getPriceInfo() {
		return DictionaryRef.getPriceInfo(this);
	}

	// ---- texts

	public Language getLanguage() {
		return Language.fromCode(sourceLanguage);
	}

	public String getTitle() {
		return getTitle(" ", false);
	}

	/**
	 * The localized title with its line breaks written as lineBreak; withKind puts the label of the
	 * product's kind (string "state_" + kind, where the brand has one) in front.
	 */
	public String getTitle(String lineBreak, boolean withKind) {
		String text = ProductCatalog.getInstance().formatLabel(title);
		if (text == null) {
			text = productId;
		}
		text = text.replace("\n", lineBreak);
		if (withKind) {
			final Object kind = AppSettings.getInstance().getProductKind(this);
			final int labelId = kind == null ? 0
					: ResourceUtils.getStringId("state_" + kind.toString().toLowerCase(Locale.US));
			if (labelId != 0) {
				text = ResourceUtils.getStringById(labelId) + " " + text;
			}
		}
		return text;
	}

	/**
	 * The drawable named by the entry's "icon"; the app's icon when it names none.
	 */
	public int getIconResId(Resources resources, String packageName) {
		final String name = data.optString("icon", null);
		final int id = name == null ? 0 : resources.getIdentifier(name, "drawable", packageName);
		return id != 0 ? id : LaunchApplication.instance.getApplicationInfo().icon;
	}

	public int getIconResId() {
		return getIconResId(LaunchApplication.instance.getResources(), LaunchApplication.instance.getPackageName());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Product && productId != null && productId.equals(((Product) obj).productId);
	}

	@Override
	public int hashCode() {
		return productId == null ? 0 : productId.hashCode();
	}

	@Override
	public String toString() {
		return productId;
	}

	// ---- the catalog screen (catalog-screen)

	/**
	 * It is in the running promotion: free for the promotion's time.
	 */
	public boolean hasPromo() {
		return app.catalog.PromoManager.getInstance().isAvailableFor(this);
	}

	/**
	 * A purchase of it is under way: its row and page keep the state they show until it ends.
	 */
	public boolean isStateLocked() {
		final app.catalog.PurchaseManager.PurchaseCallback callback = app.catalog.PurchaseManager.getInstance().currentCallback;
		return callback != null && !callback.finished && equals(callback.item);
	}

	/**
	 * The catalog marks it as custom: it is managed through its files only, and opens from no
	 * shortcut.
	 */
	public boolean isCustom() {
		return data.optBoolean("custom");
	}

	/**
	 * Its base on the device is one of an earlier version, kept at its old path until it is
	 * downloaded again.
	 */
	public boolean hasPendingUpdate() {
		final ProductFile file = getMainFile(false);
		final app.catalog.DownloadLocation location = file == null ? null : DownloadManager.getInstance().getDownloadLocation(file);
		return location != null && location.state == app.catalog.EngineState.UPDATE;
	}

	/**
	 * The product of the catalog with the given code, or null.
	 */
	public static Product find(android.content.Context context, String code) {
		return ProductCatalog.getInstance().findProduct(code);
	}

	/** the spelling game file of a language (its target language) among the catalog's products, or null */
	public static ProductFile findFile(android.content.Context context, String languageCode) {
		for (Product product : ProductCatalog.getInstance().getProductList()) {
			for (ProductFile file : product.getFiles(ProductFile.FileType.GAME)) {
				if (languageCode.equals(file.getLanguage())) {
					return file;
				}
			}
		}
		return null;
	}

	/**
	 * True when there is no purchase of the product to restore: it is the user's already.
	 */
	public boolean isRestorable() {
		return isOwned();
	}

	/**
	 * Offered to the user: listed in the catalog, or owned where it is restricted to its owners.
	 */
	public boolean isAvailable() {
		return ProductCatalog.isVisible(this);
	}

	/** the catalog entry's localized "description", or null where it has none */
	public String getDescription() {
		return ProductCatalog.getInstance().formatLabel(new LocalizedText(data.optJSONObject("description")));
	}

	/**
	 * True for a game product (see isGame), which plays a word list of its own rather than a
	 * dictionary's words.
	 */
	public boolean isWordListMode() {
		return isGame();
	}
}
