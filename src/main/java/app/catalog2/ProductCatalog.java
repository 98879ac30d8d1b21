/*
 * Loads the app's product catalog from a bundled JSON resource and serves it as one lazily created
 * shared instance. The constructor reads only the top-level settings. The product lists are built
 * on first access by loadProducts, which splits products into regular, bundle and extra lists,
 * folds linked products into their owners, attaches discounts from extra products and reorders
 * everything by the catalog's order array. Static helpers reach the shared instance through
 * getInstance, and ProductSorter ranks visible products by ownership, free status and that order.
 */
package app.catalog2;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import app.dictionary.Language;
import app.AppSettings;
import app.CambridgeFlashcardPolicy;
import app.catalog.AppUtils;
import app.catalog.DictionaryRef;
import app.catalog.DownloadManager;
import app.core.catalog.group.ProductGroup;
import app.core.catalog.group.ProductGroups;
import app.common.util.TextFormatter;

import com.torvibex.dictionary.LaunchApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.torrinex.dictionaries.R;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCatalog {

	public static ProductCatalog instance;
	public static HashMap<String, Product> productIndex;
	public static Boolean flag;

	/**
	 * ISO codes of the languages written right to left, filled once by the static block below.
	 */
	public static final Set<String> rightToLeftLanguages = new TreeSet<>();

	static {
		rightToLeftLanguages.add(Language.Arabic.isoCode);
		rightToLeftLanguages.add(Language.Hebrew.isoCode);
		rightToLeftLanguages.add(Language.Urdu.isoCode);
	}

	/**
	 * With no types (null or empty), returns the owned products; otherwise it returns those whose
	 * DictionaryRef is among the given types. Either way the products come from the sorted visible
	 * list, so the result keeps that ranking.
	 */
	public static LinkedList<Product> productsByType(DictionaryRef... types) {
		LinkedList<Product> products = new LinkedList<>();
		Set<DictionaryRef> typeSet = types == null || types.length == 0 ? null
				: new HashSet<>(Arrays.asList(types));
		for (Product p : getInstance().getSortedProducts()) {
			if (typeSet == null ? p.isOwned()
					: typeSet.contains(DictionaryRef.forProduct(p))) {
				products.add(p);
			}
		}
		return products;
	}

	public static Map getLocalizedTexts(ProductCatalog catalog) {
		return catalog.localizedTexts;
	}

	/**
	 * A restricted product shows only once it is owned; an unrestricted product always shows.
	 */
	public static boolean isVisible(Product product) {
		return !product.restricted || product.isOwned();
	}

	/**
	 * Creates the catalog on the first call. The constructor runs load, so a missing resource or
	 * required key fails here as a RuntimeException.
	 */
	public static ProductCatalog getInstance() {
		return instance == null ? (instance = new ProductCatalog()) : instance;
	}

	/**
	 * Collects downloaded full files of products the user doesn't own, leaving out demo, penreader
	 * and game files. The first pass records the URLs of files already downloaded for owned
	 * products, so a file shared with an owned product is skipped. Adding each accepted URL to the
	 * same set also keeps only one pair per URL when several unowned products list the same file.
	 */
	public static HashSet<Pair<Product, ProductFile>> getPendingFiles() {
		HashSet<Pair<Product, ProductFile>> list = new HashSet<Pair<Product, ProductFile>>();
		HashSet<String> existing = new HashSet<String>();

		for (Product product : getInstance().getProductList())
			if (product.isOwned())
				for (ProductFile file : product.getFiles())
					if (DownloadManager.getInstance().getStatus(product, file) == DownloadManager.DownloadStatus.DOWNLOADED) {
						existing.add(file.url);
					}

		for (Product product : getInstance().getProductList())
			if (!product.isOwned())
				for (ProductFile file : product.getFiles())
					if (!file.demo && !EnumSet.of(ProductFile.FileType.PENREADER, ProductFile.FileType.GAME).contains(file.fileType)
							&& DownloadManager.getInstance().getStatus(product,
							file) == DownloadManager.DownloadStatus.DOWNLOADED && !existing.contains(file.url)) {
						existing.add(file.url);
						list.add(new Pair<Product, ProductFile>(product, file));
					}
		return list;
	}

	public static boolean hasSerialProduct() {
		for (Product product : getInstance().getProductList())
			if (DictionaryRef.forProduct(product) == DictionaryRef.SERIAL) {
				return true;
			}
		return false;
	}

	public static boolean hasOwnedProduct() {
		for (Product product : getInstance().getProductList())
			if (product.isOwned()) {
				return true;
			}
		return false;
	}

	public static boolean hasIvsSerialProduct() {
		for (Product product : getInstance().getProductList())
			if (DictionaryRef.forProduct(product) == DictionaryRef.IVS_SERIAL) {
				return true;
			}
		return false;
	}

	/**
	 * True when every product's ref is IN_APP or FULLPACK; an empty product list also yields true.
	 */
	public static boolean hasOnlyInAppProducts() {
		List<DictionaryRef> refs = Arrays.asList(new DictionaryRef[]{
				DictionaryRef.IN_APP, DictionaryRef.FULLPACK});

		for (Product product : getInstance().getProductList())
			if (!refs.contains(DictionaryRef.forProduct(product))) {
				return false;
			}
		return true;
	}

	public JSONObject catalogJson;
	public JSONObject genericData;
	public JSONObject aboutJson;
	public LocaleQuery locale;
	public String brand;
	public String catalogId;
	public String fingerprint;
	public List<String> orderList;
	public AboutData aboutData;
	public ArrayList<Product> products;
	public LinkedList<Product> bundleProducts;
	public LinkedList<Product> extraProducts;
	public Map<String, LocalizedText> localizedTexts;
	public List<ProductOffer> offers;
	public boolean irregularVerbs;
	public String testBase;

	public ProductInfo info;
	public ProductSorter sorter;
	public ProductGroups downloads;

	/**
	 * Checked exceptions from load are rethrown unchecked, so callers of getInstance need no try
	 * block.
	 */
	public ProductCatalog() {
		try {
			load();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public boolean hasSingleProduct() {
		return this.getProductList().size() == 1;
	}

	/**
	 * Manage Order in the AppCatalog represented in list
	 */

	public final void applyOrder() {
		// get parts from JSON file
		if (orderList == null) {
			// Reads the order codes once; later calls reuse the cached list.
			orderList = AppUtils.joinJsonStrings(catalogJson.optJSONArray("order"));
		}
		if (orderList == null) {
			// no modifications required
			return;
		}
		// read the catalog
		List<Product> bundles = getBundleProducts();
		List<Product> prods = getProductList();
		// Walks the codes from last to first and moves each matching product to the front of its
		// list. The listed codes therefore end up in their given order ahead of unlisted products,
		// which keep their relative order. Example: order [b, a] on [a, c, b]: a moves to the
		// front, giving [a, c, b], then b moves, giving [b, a, c]. The lists are the catalog's own
		// fields, reordered in place, and each moved product's sortIndex becomes its position in
		// the order array.
		for (int i = orderList.size(); --i >= 0; ) {
			String prodCode = orderList.get(i);
			Product.LanguageItem lItem = new Product.LanguageItem(prodCode, null, null);
			// Bundles are checked first, so a code found among them is not also looked for among
			// regular products.
			if (bundles.contains(lItem)) {
				Product prog = bundles.remove(bundles.indexOf(lItem));
				prog.sortIndex = i;
				bundles.add(0, prog);
			} else if (prods.contains(lItem)) {
				Product prog = prods.remove(prods.indexOf(lItem));
				prog.sortIndex = i;
				prods.add(0, prog);
			}
		}
	}

	public enum ProductPlacement {BY_ORDER, ON_THE_TOP, AT_THE_BOTTOM}

	public final void load() throws JSONException, IOException {
		// read the whole catalog once on startup
		Resources res = LaunchApplication.instance.getResources();
		// Missing "id", "brand" or "locale" throws JSONException. The remaining keys are optional.
		// the build of another catalog ships that catalog (raw/catalog_<id>), read in its place
		final int shipped = res.getIdentifier("catalog_" + System.getProperty("catalog.id"), "raw", LaunchApplication.instance.getPackageName());
		// getIdentifier returns 0 when no catalog_<id> raw resource exists, and that selects the
		// default catalog resource.
		catalogJson = new JSONObject(AppUtils.readStream(res.openRawResource(shipped != 0 ? shipped : R.raw.catalog)));

		aboutJson = new JSONObject(AppUtils.readStream(res.openRawResource(R.raw.about)));

		// the host's start can read the catalog as the build of another catalog ships it (its id)
		catalogId = System.getProperty("catalog.id", catalogJson.getString("id"));
		// the host's start can read the catalog as a build of another brand ships it
		brand = System.getProperty("catalog.brand", catalogJson.getString("brand"));
		// and as a premium build ships it (its catalog's extra "is_premium")
		if (Boolean.getBoolean("catalog.premium")) {
			if (catalogJson.optJSONObject("extra") == null)
				catalogJson.put("extra", new JSONObject());
			catalogJson.getJSONObject("extra").put("is_premium", "true");
		}
		genericData = catalogJson.optJSONObject("generic_data");

		locale = new LocaleQuery(catalogJson.getJSONObject("locale"));
		fingerprint = catalogJson.optString("fingerprint");

		// Only the string "on", in any case, turns the flag on; a missing key leaves it false.
		irregularVerbs = catalogJson.has("irr_verbs")
				&& "on".equalsIgnoreCase(catalogJson.getString("irr_verbs"));
		testBase = catalogJson.optString("test_base");
		// optString gives an empty string when test_base is missing, so testBase is then empty
		// rather than null. Only the literal "null", in any case, becomes null.
		testBase = "null".equals(testBase.toLowerCase()) ? null : testBase;
	}

	/**
	 * Built on first use from the catalog's about object and the separate about resource, then
	 * cached.
	 */
	public final AboutData getAbout() {
		return this.aboutData == null ? (this.aboutData = new AboutData(
				catalogJson.optJSONObject("about"), aboutJson)) : this.aboutData;
	}

	/**
	 * Searches the regular products and each one's linked product, then the bundles, then the
	 * extras, and returns the first whose productId equals sdcId, or null. Linked products were
	 * removed from the regular list during loading, so here they are reachable only through their
	 * owner.
	 */
	public Product findProduct(String sdcId) {
		for (Product product : getProductList()) {
			if (product.productId.equals(sdcId)) {
				return product;
			} else if (product.linkedProduct != null
					&& product.linkedProduct.productId.equals(sdcId)) {
				return product.linkedProduct;
			}
		}
		for (Product product : getBundleProducts()) {
			if (product.productId.equals(sdcId)) {
				return product;
			}
		}
		if (extraProducts == null)
			loadProducts();
		for (Product product : extraProducts) {
			if (product.productId.equals(sdcId)) {
				return product;
			}
		}
		return null;
	}

	/**
	 * The file of the catalog's products with that code (a base's id), of the demo (demo true) or
	 * of the full product; null when none has it.
	 */
	public ProductFile findProduct(String fileCode, boolean demo) {
		for (Product product : getProductList()) {
			for (ProductFile file : product.getFiles(demo)) {
				if (file.productCode != null && file.productCode.equals(fileCode)) {
					return file;
				}
			}
		}
		return null;
	}

	public String formatLabel(LocalizedText label) {
		return formatLabel(label, true);
	}

	/**
	 * With useMisc the label is resolved through the application context; otherwise only the
	 * locale's fallback string is used.
	 */
	public String formatLabel(LocalizedText label, boolean useMisc) {
		return useMisc ? label.getLocalizedString(LaunchApplication.instance, locale)
				: label.getFallbackString(locale);
	}

	/**
	 * Works on a fresh copy of the visible products, so adding downloads or sorting never changes
	 * the stored list. The ordinal of the filter setting decides where the download groups go: 0
	 * appends them before sorting, so they are ranked with the products; 1 puts them in front of
	 * the sorted list; 2 puts them after it. Any other ordinal throws.
	 */
	public ArrayList<Product> getProductsFor(FilterManager.FilterType view) {
		ArrayList<Product> shownProducts = getVisibleProducts();

		switch (AppSettings.getInstance().filterFor(view).ordinal()) {
			case 0:
				shownProducts.addAll(getDownloads().getItems());
				getSorter().sort(shownProducts, true);
				break;
			case 1:
				getSorter().sort(shownProducts, true);
				shownProducts.addAll(0, getDownloads().getItems());
				break;
			case 2:
				getSorter().sort(shownProducts, true);
				shownProducts.addAll(getDownloads().getItems());
				break;
			default:
				throw new IllegalStateException("Not implemented");
		}

		return shownProducts;
	}

	public String getAboutText() {
		return TextFormatter.escapeQuotes(getAbout().text
				.getLocalizedString(LaunchApplication.instance, locale));
	}

	public String getProductTitle(Product product) {
		return ProductKey.getStandalonePackageName(product);
	}

	public String getBlankText() {
		return "";
	}

	public String getAboutFooter() {
		return getAbout().footer.getLocalizedString(LaunchApplication.instance, locale)
				.trim();
	}

	public String getInfoText() {
		return getInfo().text.getLocalizedString(LaunchApplication.instance, locale);
	}

	/**
	 * Builds all three product lists in one pass over the catalog's products object. The getters
	 * call this when their list is null, and since it reassigns all three lists, running it again
	 * replaces the earlier products, links and order.
	 */
	public final void loadProducts() {
		try {
			JSONObject prodMap = catalogJson.getJSONObject("products");
			products = new ArrayList<>(prodMap.length());
			bundleProducts = new LinkedList<>();
			extraProducts = new LinkedList<>();
			LinkedList<Pair<Product, String>> linkedProducts = new LinkedList<>();

			for (Iterator<String> iter = prodMap.keys(); iter.hasNext(); ) {
				String name = iter.next();
				Product product = new Product(name, prodMap.getJSONObject(name));
				// Bundle status wins over the extra flag; a product that is neither goes to the
				// regular list.
				List<Product> domain = product.isBundle() ? bundleProducts
						: product.extra ? extraProducts : products;
				if (domain == products) {
					// remember linked dictionaries
					if (!TextUtils.isEmpty(ProductKey.getPrintProduct(product))) {
						linkedProducts.add(new Pair<>(product, ProductKey.getPrintProduct(product)));
					}
				}
				domain.add(product);
				// a game file is a language's spelling list
				for (ProductFile file : product.getFiles(ProductFile.FileType.GAME))
					app.core.catalog.product.SpellingLanguages.languages.add(file.getLanguage());
			}
			// link dictionaries and remove from list
			for (Pair<Product, String> pair : linkedProducts) {
				Product product = pair.first;
				// Each print code must name a regular product from this pass; otherwise indexOf
				// yields -1 and remove throws. The linked product gets a Parent pointing back to
				// its owner, which findProduct and findProductsByLanguage then follow.
				product.linkedProduct = products.remove(
						products.indexOf(new Product.LanguageItem(pair.second, null, null)));
				product.linkedProduct.parent = new Product.Parent(product);
			}
			// find and assign discounts to products
			attachDiscounts(products, extraProducts);
			// apply order info
			applyOrder();
		} catch (JSONException e) {
			// A missing products object or a malformed entry reaches callers as an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Each extra product may carry a discount string of the form "<n> if-bought <m>"; for example,
	 * "20 if-bought 3" gives bunchText "20" and countText "3", which seed a CheckCallback. The
	 * regular product whose id equals the callback's source key gets a DiscountPair holding the
	 * extra product, the callback and the regular product whose id equals its target code. If
	 * either product is not found among the regular products, nothing is attached.
	 */
	public final void attachDiscounts(ArrayList<Product> products, LinkedList<Product> extraProducts) {
		for (Product item : extraProducts) {
			JSONObject data = item.data;
			Product bonusItem = null;
			DiscountPair.CheckCallback callback;
			try {
				String string = data.optString(ProductKey.DISCOUNT.key);
				Pattern pattern = Pattern
						.compile("(\\d+){1}\\s*if-bought\\s*(\\d+){1}");
				Matcher matcher = pattern.matcher(string);
				// A missing discount key reads as an empty string and fails the match, so, like
				// any other parse failure, it is logged and skipped by the catch below.
				if (!matcher.find()) {
					throw new IllegalStateException("Invalid discount data formatting in GenericData");
				}
				String bunchText = matcher.group(1);
				String countText = matcher.group(2);
				callback = new DiscountPair.CheckCallback(bunchText, countText);
			} catch (Exception e) {
				e.printStackTrace();
				callback = null;
			}
			if (callback == null) {
				continue;
			}
			Product visibleItem = null;
			for (Product product : products) {
				if (product.productId.equals(DiscountPair.CheckCallback.sourceKey(callback))) {
					visibleItem = product;
					break;
				}
			}
			for (Product product : products) {
				if (product.productId.equals(callback.targetCode)) {
					bonusItem = product;
					break;
				}
			}
			if (visibleItem != null && bonusItem != null) {
				visibleItem.discount = new DiscountPair(item, callback, bonusItem);
			}
		}
	}

	/**
	 * Matches lang against a product's language ISO code or its prc id, so lang must not be null.
	 * Unlisted products are skipped, but their linked products are still checked, so a linked
	 * product can be returned without its owner.
	 */
	public LinkedList<Product> findProductsByLanguage(String lang) {
		LinkedList<Product> list = new LinkedList<>();
		for (Product product : getProductList()) {
			if (!product.isUnlisted() && (lang.equals(product.getLanguage().isoCode)
					|| lang.equals(ProductKey.getPrcId(product)))) {
				list.add(product);
			}
			if (product.linkedProduct != null && (lang.equals(product.linkedProduct.getLanguage().isoCode)
					|| lang.equals(ProductKey.getPrcId(product.linkedProduct)))) {
				list.add(product.linkedProduct);
			}
		}
		return list;
	}

	public final ProductInfo getInfo() {
		return this.info == null ? (this.info = new ProductInfo(catalogJson
				.optJSONObject("info"))) : info;
	}

	/**
	 * productCount is fixed at the first call from the size of the regular product list.
	 */
	public final ProductSorter getSorter() {
		return this.sorter == null ? (this.sorter = new ProductSorter(
				getProductList().size())) : this.sorter;
	}


	/**
	 * Built once from the bundle products by calling buildBoughtGroups with true and then with
	 * false, then cached in downloads.
	 */
	public ProductGroups getDownloads() {
		if(downloads == null){
			ArrayList<ProductGroup> owned = ProductKey.buildBoughtGroups(
					getBundleProducts(), true, this);
			ArrayList<ProductGroup> missing = ProductKey.buildBoughtGroups(
					getBundleProducts(), false, this);
			downloads = new ProductGroups(owned, missing);
		}
		return downloads;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it, as applyOrder does, changes the
	 * catalog.
	 */
	public final ArrayList<Product> getProductList() {
		if (this.products == null) {
			this.loadProducts();
		}
		return this.products;
	}

	/**
	 * Returns a new list on each call, filtered through isVisible and kept in stored order.
	 */
	public ArrayList<Product> getVisibleProducts() {
		List<Product> products = getProductList();
		ArrayList<Product> result = new ArrayList<>(products.size());
		for (Product p : products) {
			if (isVisible(p)) {
				result.add(p);
			}
		}
		return result;
	}

	public ArrayList<Product> getSortedProducts() {
		return this.getSorter().sort(getVisibleProducts(), true);
	}

	public boolean hasAccount() {
		return hasExtraValue("has_account", Collections.singletonList("true"));
	}

	/**
	 * QR entry needs an extra enterSerial value of "qr" or "textQr" and at least one product that
	 * is neither in-app nor full pack. hasTextSerial below works the same way with "text" in place
	 * of "qr".
	 */
	public boolean hasQrSerial() {
		return hasExtraValue("enterSerial", Arrays.asList("qr", "textQr"))
				&& !hasOnlyInAppProducts();
	}

	public boolean hasTextSerial() {
		return hasExtraValue("enterSerial", Arrays.asList("text", "textQr"))
				&& !hasOnlyInAppProducts();
	}

	public boolean isPremium() {
		return hasExtraValue("is_premium", Collections.singletonList("true"));
	}

	/**
	 * True only when the extra object exists, holds the key and its string value is one of the
	 * given values. A JSONException while reading the value counts as false.
	 */
	public final boolean hasExtraValue(String key, List<String> value) {
		try {
			return catalogJson.optJSONObject("extra") != null
					&& catalogJson.optJSONObject("extra").has(key)
					&& value.contains(catalogJson.optJSONObject("extra")
					.getString(key));
		} catch (JSONException e) {
			return false;
		}
	}

	public LinkedList<Product> getExtraProducts() {
		if (this.extraProducts == null) {
			loadProducts();
		}
		return this.extraProducts;
	}

	public final LinkedList<Product> getBundleProducts() {
		if (this.bundleProducts == null) {
			this.loadProducts();
		}
		return this.bundleProducts;
	}

	/**
	 * Needs both the catalog's irr_verbs flag and a settings object of the policy type checked
	 * here.
	 */
	public boolean isIrregularVerbsActive() {
		return irregularVerbs
				&& AppSettings.getInstance() instanceof CambridgeFlashcardPolicy;
	}

	/**
	 * Orders products by descending sortKey, reading prioritise as set by the latest sort call.
	 */
	public static class ProductSorter implements Comparator<Product> {

		public final int productCount;
		public boolean prioritise;

		public ProductSorter(int productCount) {
			this.productCount = productCount;
		}

		/**
		 * With prioritise on, owned products score 2·count − sortIndex, free ones count −
		 * sortIndex and the rest −sortIndex. While sortIndex stays below count, owned products
		 * therefore rank above free ones and free above the rest, with a lower sortIndex ranking
		 * higher within each band. Without prioritise, every product scores −sortIndex. Example
		 * with count 10: owned with index 2 scores 18, free with index 3 scores 7, and another
		 * with index 1 scores −1.
		 */
		public final int sortKey(Product product) {
			return this.prioritise ? product.isOwned() ? this.productCount * 2
					- product.sortIndex : product.isFree() ? this.productCount
					- product.sortIndex : 0 - product.sortIndex : 0
					- product.sortIndex;
		}

		/**
		 * Sorts the given list in place and returns that same list. An IllegalArgumentException
		 * from Collections.sort, which it can raise when comparisons are inconsistent, leads to up
		 * to four attempts in all. After the last attempt, the list is returned in whatever order
		 * that attempt left.
		 */
		public ArrayList<Product> sort(ArrayList<Product> products,
									   boolean prioritise) {
			this.prioritise = prioritise;
			int attempts = 0;
			while (true) {
				try {
					Collections.sort(products, this);
					break;
				} catch (IllegalArgumentException e) {
					// caught 'Comparison method violates its general contract' so printing it out
					e.printStackTrace();
					if (attempts < 3) { // retry up to 3 times
						++attempts;
					} else {
						break; // give up
					}
				}
			}
			return products;
		}

		@Override
		public int compare(Product lhs, Product rhs) {
			// Subtracting the left key from the right key puts the higher key first.
			return this.sortKey(rhs) - this.sortKey(lhs);
		}
	}

	/**
	 * The catalog's subscription product (catalog-screen), or null when it sells none.
	 */
	public Product getSubscription() {
		for (Product product : getProductList()) {
			if (product.isSubscription()) {
				return product;
			}
		}
		return null;
	}
}
