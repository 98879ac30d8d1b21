package app.catalog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.core.catalog.group.ProductGroup;
import app.catalog2.ProductKey;
import app.dictionary.StoreType;
import app.login.BaseLoginDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Where the right to use a product comes from. UNKNOWN: not owned. Callers branch on the ordinals
 * (ProductCodeStore), so the order stays: IN_APP 2, STANDALONE 4, IVS_SERIAL 5, SERIAL 6.
 * Serials are kept in the buy-state preferences: the set of product ids under serialsKey, the serial
 * under serialPrefix + "_" + id and its expiry (ms) under that key + "_exp". An expired serial or
 * login gives the product no right.
 */
public enum DictionaryRef {
	UNKNOWN,
	FREE,
	IN_APP,
	FULLPACK,
	STANDALONE,
	IVS_SERIAL,
	SERIAL;

	public static final SharedPreferences prefs = PrefStore.BuyState.prefs();
	public static final String serialsKey = "serials";
	public static final String serialPrefix = "serial";

	/**
	 * A price as the store gives it: label is the price text. NONE: nothing to pay; NO_PRICE (also
	 * named DEFAULT): buyable, the store gave no price.
	 */
	public static class PriceType {
		public static final PriceType NONE = new PriceType(null);
		public static final PriceType NO_PRICE = new PriceType(null);
		public static final PriceType DEFAULT = NO_PRICE;

		public final String label;

		public PriceType(String label) {
			this.label = label;
		}
	}

	/**
	 * The price to show: type is the price; with a discount (percent) the old and new prices are
	 * set too.
	 */
	public static class PriceInfo {
		public final PriceType type;
		public int discount;
		public PriceType oldPrice;
		public PriceType newPrice;

		public PriceInfo(PriceType type) {
			this.type = type;
		}
	}

	/**
	 * The source the product is owned through, checked in this order: free, serial, account login,
	 * in-app purchase (a bundle bought in-app gives FULLPACK to its members).
	 */
	public static DictionaryRef forProduct(Product product) {
		if (product == null) {
			return UNKNOWN;
		}
		if (product.isFree()) {
			return FREE;
		}
		if (hasValidSerial(product)) {
			return SERIAL;
		}
		if (BaseLoginDialog.instance != null && BaseLoginDialog.instance.hasValidLogin(product)) {
			return IVS_SERIAL;
		}
		final BillingHelper billing = BillingHelper.getInstance();
		if (billing.isOwned(product.productId)) {
			return IN_APP;
		}
		for (Product bundle : ProductCatalog.getInstance().getBundleProducts()) {
			if (billing.isOwned(bundle.productId)) {
				final ProductGroup group = ProductCatalog.getInstance().getDownloads().findGroupOf(bundle);
				if (group != null && group.members.contains(product)) {
					return FULLPACK;
				}
			}
		}
		return UNKNOWN;
	}

	/**
	 * The end of the right this source gives, in ms; null when it does not end.
	 */
	public Long getExpiry(Product product) {
		switch (this) {
			case SERIAL:
				return prefs.contains(serialKey(product) + "_exp") ? prefs.getLong(serialKey(product) + "_exp", 0) : null;
			case IVS_SERIAL:
				return BaseLoginDialog.instance != null ? BaseLoginDialog.instance.getEndDate(product) : null;
			default:
				return null;
		}
	}

	public static String serialKey(Product product) {
		return serialPrefix + "_" + product.productId;
	}

	public static boolean hasValidSerial(Product product) {
		if (prefs.getString(serialKey(product), "").isEmpty()) {
			return false;
		}
		final Long expiry = SERIAL.getExpiry(product);
		return expiry == null || expiry > System.currentTimeMillis();
	}

	/**
	 * Keeps a serial the server accepted; expiry is its "yyyy-MM-dd" end date or null. The serial
	 * counts up to the end of that day.
	 */
	public static void saveSerial(Product product, String serial, String expiry) {
		final Set<String> ids = new HashSet<>(prefs.getStringSet(serialsKey, new HashSet<String>()));
		ids.add(product.productId);
		final SharedPreferences.Editor editor = prefs.edit()
				.putStringSet(serialsKey, ids)
				.putString(serialKey(product), serial)
				.remove(serialKey(product) + "_exp");
		if (expiry != null) {
			try {
				final Calendar end = Calendar.getInstance();
				end.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expiry));
				end.add(Calendar.DAY_OF_MONTH, 1);
				editor.putLong(serialKey(product) + "_exp", end.getTimeInMillis());
			} catch (ParseException e) {
				// an unreadable date: the serial ends now
				editor.putLong(serialKey(product) + "_exp", System.currentTimeMillis());
			}
		}
		editor.apply();
	}

	/**
	 * After a purchase: the store is asked again for what the account owns.
	 */
	public static void update(Activity activity, Product product) {
		BillingHelper.getInstance().refreshOwned(activity);
	}

	/**
	 * After a restore found purchases: what the account owns is read again from the store.
	 */
	public static void markRestored(java.util.Collection<?> restored) {
		BillingHelper.getInstance().refreshOwned(com.torvibex.dictionary.LaunchApplication.instance);
	}

	/**
	 * True when the stand-alone app of the product is installed on the device.
	 */
	public static boolean hasLocalStandalone(Context context, Product product) {
		final String packageName = ProductKey.getStandalonePackageName(product);
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Prices come from the store of this build, and only over a network.
	 */
	public static boolean canLoadPrices(Context context) {
		return StoreType.isAvailable(StoreType.current) && app.common.util.AppUtils.isNetworkConnected(context);
	}

	/**
	 * The price of the product: NONE for a free one, the store's price where it gave one, NO_PRICE
	 * otherwise.
	 */
	public static PriceInfo getPriceInfo(Product product) {
		if (product.isFree()) {
			return new PriceInfo(PriceType.NONE);
		}
		final BillingHelper billing = BillingHelper.getInstance();
		final String price = billing.getPrice(product.productId);
		if (price != null) {
			return new PriceInfo(new PriceType(price));
		}
		return new PriceInfo(PriceType.NO_PRICE);
	}
}
