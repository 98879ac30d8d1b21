package app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import app.catalog.PrefStore;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.login.dialog.MessageDialog;
import app.restore.PurchaseRestorer;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The account login of the brand (one per process, instance): which catalog products the account
 * gives, kept in the buy-state preferences under getProductKey(product) with the end of the right
 * under that key + "_EndDate". The brand's manager talks to its account service.
 */
public abstract class BaseLoginDialog {

	/** a day: how long a login check holds before the next one is due */
	public static final long CHECK_INTERVAL = 24L * 60 * 60 * 1000;

	public static BaseLoginDialog instance;
	public static final DateFormat expiryFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);

	/**
	 * The screens listening to the login.
	 */
	public static class LoginState {
		public final Set<LoginListener> listeners = new LinkedHashSet<>();
	}

	/**
	 * Tells the listening screens that the account's products changed.
	 */
	public class PreviewHolder {

		public void refreshPreview() {
			for (LoginListener listener : new ArrayList<>(state.listeners)) {
				listener.handleDictionaryAction();
			}
		}

		public void clearPreview() {
			refreshPreview();
		}

		/**
		 * valid: the products the account gives now; removed: those it gave and no longer does.
		 */
		public void updatePreview(List<Product> valid, List<Product> removed) {
			for (LoginListener listener : new ArrayList<>(state.listeners)) {
				listener.showPurchaseOptions(removed, valid);
			}
		}
	}

	/**
	 * The dialogs of the account's products, and purchases made in the store that the account is
	 * to learn of.
	 */
	public static class DialogFactory {

		/** offers to open the one product the account gives */
		public static Dialog create(Activity activity, Product product) {
			return new app.ivs.dialog.SingleProductDialog(activity, product);
		}

		/** lists the products the account gives */
		public static Dialog create(Activity activity, List<Product> products) {
			return new app.ivs.dialog.MultiProductDialog(activity, products);
		}

		/** tells that the account can't be reached */
		public static Dialog create(Activity activity, CharSequence message) {
			return new app.ivs.dialog.InaccessibleAccountDialog(activity, message);
		}

		/**
		 * Keeps the purchase for the account's next check (under "pending_" + the product id).
		 */
		public static void register(Context context, Product product, PurchaseRestorer.PurchaseResult info) {
			PrefStore.open(context, PrefStore.BuyState, true).edit()
					.putString("pending_" + product.productId, info.orderId).apply();
		}
	}

	public final SharedPreferences prefs = PrefStore.open(LaunchApplication.instance, PrefStore.BuyState, true);
	public final LoginState state = new LoginState();
	public final PreviewHolder previewHolder = new PreviewHolder();
	/** the login dialog shown last */
	public Dialog dialog;

	public abstract Dialog createLoginDialog(ActionBarActivity activity);

	public abstract CharSequence formatAvailableUntil(Long expiryDate);

	public abstract Map<Product, Object> getPendingProducts(Context context);

	public abstract void startLoginCheck(Context context, boolean force);

	public abstract void saveProductState(Product product, Object entitlement);

	public abstract Dialog createWaitDialog(ActionBarActivity activity);

	public abstract void resetProductLogin(Product product);

	public abstract boolean isLoggedIn(Context context);

	public abstract void clearProductState(Product product);

	public String getProductKey(Product product) {
		return "login_" + product.productId;
	}

	public void showLoginDialog(ActionBarActivity activity) {
		dialog = createLoginDialog(activity);
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * A login check ended: the next one is due a day later.
	 */
	public void onLoginFinished() {
		prefs.edit().putLong("last_login_check", System.currentTimeMillis()).apply();
	}

	/**
	 * Logged in, and the last check is more than a day old.
	 */
	public boolean isLoginNeeded() {
		return isLoggedIn(LaunchApplication.instance)
				&& System.currentTimeMillis() - prefs.getLong("last_login_check", 0) > CHECK_INTERVAL;
	}

	/**
	 * The catalog's products the account gave at its last check.
	 */
	public LinkedList<Product> getLoggedInProducts() {
		final LinkedList<Product> products = new LinkedList<>();
		final ProductCatalog catalog = ProductCatalog.getInstance();
		final List<Product> all = new ArrayList<>(catalog.getProductList());
		all.addAll(catalog.getBundleProducts());
		for (Product product : all) {
			if (prefs.contains(getProductKey(product))) {
				products.add(product);
			}
		}
		return products;
	}

	/** the end of the right the account gives the product (ms), null when it does not end */
	public Long getEndDate(Product product) {
		final String key = getProductKey(product) + "_EndDate";
		return prefs.contains(key) ? prefs.getLong(key, 0) : null;
	}

	/**
	 * The account gives the product, and the right has not ended.
	 */
	public boolean hasValidLogin(Product product) {
		if (!prefs.contains(getProductKey(product))) {
			return false;
		}
		final Long end = getEndDate(product);
		return end == null || end > System.currentTimeMillis();
	}

	public Dialog createMessageDialog(Activity activity, CharSequence message) {
		return createMessageDialog(activity, message, null, null);
	}

	public Dialog createMessageDialog(Activity activity, CharSequence message, CharSequence title,
			MessageDialog.Listener listener) {
		final MessageDialog dialog = new MessageDialog(activity, title, message);
		dialog.listener = listener;
		return dialog;
	}
}
