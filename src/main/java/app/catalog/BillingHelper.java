package app.catalog;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;

import com.torvibex.ActionBarActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.torrinex.dictionaries.R;

/**
 * The app's side of the store's billing: which catalog products the account bought in-app, their
 * prices, restoring and consuming purchases. The store itself is reached through StoreClient.
 */
public class BillingHelper {

	/**
	 * Told when the products were loaded from the store (the owned ones), or could not be.
	 */
	public interface Listener {
		void onProductsLoaded(HashSet<Product> products);

		void onLoadFailed();
	}

	/**
	 * Told when a restore of purchases ends; restored: the account owns something.
	 */
	public interface RestoreListener {
		void onRestoreFinished(boolean restored);
	}

	/**
	 * Told the products the account owns once a restore found some, or that it was skipped (nothing
	 * owned, or the store could not be reached).
	 */
	public interface Callback extends RestoreListener {
		void onChecked(HashSet<Product> purchased);

		void onSkipped();

		@Override
		default void onRestoreFinished(boolean restored) {
			if (restored)
				onChecked(getInstance().getOwnedProducts());
			else
				onSkipped();
		}
	}

	/**
	 * Told when a purchase should be tried again.
	 */
	public interface PurchaseListener {
		void onPurchaseRetry();
	}

	public static BillingHelper instance;

	public static BillingHelper getInstance() {
		if (instance == null) {
			instance = new BillingHelper();
		}
		return instance;
	}

	public final Set<Listener> listeners = new LinkedHashSet<>();
	/** the store; a test may put one in that answers paid */
	public StoreClient store = new StoreClient();
	public final Set<String> owned = new HashSet<>();
	public final Map<String, String> prices = new HashMap<>();
	public boolean connected;
	public boolean purchaseInProgress;

	public boolean isConnected() {
		return connected;
	}

	public boolean isOwned(String productId) {
		return owned.contains(productId);
	}

	/** the store's price text of the product, null while it has none */
	public String getPrice(String productId) {
		return prices.get(productId);
	}

	public boolean isSubscribed() {
		return connected && store.hasActiveSubscription();
	}

	public boolean isPurchaseInProgress() {
		return purchaseInProgress;
	}

	/**
	 * Connects to the store with the device's accounts; the listeners are told what it owns.
	 */
	public void connect(Context context, Account[] accounts) {
		for (Listener listener : new ArrayList<>(listeners)) {
			loadProducts(context, true, accounts, false, listener);
		}
	}

	/**
	 * Loads the owned products and the prices of the catalog's products from the store.
	 */
	public void loadProducts(Context context, boolean force, Account[] accounts, boolean silent, Listener listener) {
		if (!connected || force) {
			connected = store.connect(context, accounts);
		}
		if (!connected) {
			listener.onLoadFailed();
			return;
		}
		final List<String> ids = new ArrayList<>();
		final ProductCatalog catalog = ProductCatalog.getInstance();
		for (Product product : catalog.getProductList()) {
			ids.add(product.productId);
		}
		for (Product product : catalog.getBundleProducts()) {
			ids.add(product.productId);
		}
		for (Product product : catalog.getExtraProducts()) {
			ids.add(product.productId);
		}
		prices.clear();
		prices.putAll(store.queryPrices(ids));
		refreshOwned(context);
		listener.onProductsLoaded(getOwnedProducts());
	}

	/**
	 * Asks the store again what the account owns.
	 */
	public void refreshOwned(Context context) {
		owned.clear();
		if (connected) {
			owned.addAll(store.queryOwned());
		}
	}

	// ---- the restore in progress (RestorePurchasesTask's request)

	/** the screen the restore was started from */
	public ActionBarActivity context;
	/** the device's accounts, whose purchases of stand-alone apps are looked up too */
	public Account[] packages;
	/** the progress shown while it runs; null for an automatic restore */
	public android.app.Dialog dialog;
	/** the brand's restore of the stand-alone apps' purchases (AppSettings.createRestorer) */
	public DownloadTask restorer;
	public boolean automatic;
	public RestoreListener restoreListener;

	/**
	 * Restores the account's purchases (RestorePurchasesTask): the store's purchase history, the
	 * stand-alone apps bought with the accounts, a serial; unless automatic, the outcome is told.
	 */
	public void restorePurchases(final ActionBarActivity activity, boolean force, Account[] accounts, final boolean automatic,
			final RestoreListener callback) {
		connected = store.connect(activity, accounts);
		this.context = activity;
		this.packages = accounts != null ? accounts : new Account[0];
		this.automatic = automatic;
		this.restoreListener = callback;
		this.dialog = automatic ? null : new AppUtils.ProgressDialog2(activity);
		if (dialog != null)
			dialog.show();
		com.torvibex.container.Utils.executeOnThreadPool(new RestorePurchasesTask(this));
	}

	/**
	 * The end of the restore: result.second is the error text, or what was found ("in_app": the
	 * store's purchases, "migration" and "standalones": products bought as stand-alone apps,
	 * "ivs-serial": a serial to register). Unless automatic, the restored products are listed, or
	 * the failure is told with the way to the restore help (its answer to a granted accounts
	 * permission, 3344, restores again: ActionBarActivity, request 1122).
	 */
	@SuppressWarnings("unchecked")
	public void onResult(android.util.Pair<ResultType, Object> result) {
		final ActionBarActivity activity = context;
		final RestoreListener listener = restoreListener;
		context = null;
		dialog = null;
		restorer = null;
		restoreListener = null;
		final LinkedHashSet<String> ids = new LinkedHashSet<>();
		String serial = null;
		if (result.first == ResultType.SUCCESS) {
			final HashMap<String, Object> found = (HashMap<String, Object>) result.second;
			final app.restore.PurchaseRestorer.RestoreResult inApp = (app.restore.PurchaseRestorer.RestoreResult) found.get("in_app");
			for (app.restore.PurchaseRestorer.PurchaseRecord record : inApp.restored)
				if ("0".equals(record.purchaseState))
					ids.add(record.productId);
			if (!ids.isEmpty())
				DictionaryRef.markRestored(inApp.restored);
			for (Product product : (HashSet<Product>) found.get("migration"))
				ids.add(product.productId);
			final HashMap<Product, Boolean> standalones = (HashMap<Product, Boolean>) found.get("standalones");
			if (standalones != null)
				for (Map.Entry<Product, Boolean> entry : standalones.entrySet())
					if (Boolean.TRUE.equals(entry.getValue()))
						ids.add(entry.getKey().productId);
			serial = (String) found.get("ivs-serial");
		}
		if (!automatic && !ids.isEmpty()) {
			AppUtils.showRestoreResult(activity, AppVariant.VariantHolder.INSTANCE.pick(R.string.restore_purchasing_success,
					R.string.restore_purchasing_success_single_product), new ArrayList<>(ids));
		} else if (!automatic) {
			final app.dialog.TextDialog.TextDialogParams params = new app.dialog.TextDialog.TextDialogParams();
			params.setTitle(activity.getString(R.string.shdd_error));
			params.setMessage(result.first == ResultType.ERROR ? (String) result.second
					: activity.getString(AppVariant.VariantHolder.INSTANCE.pick(R.string.restore_purchasing_in_app_error,
							R.string.restore_purchasing_in_app_error_standalone), ProductCatalog.getInstance().getAboutFooter()));
			params.setButtons(app.dialog.CommonDialog.DialogButton.OK,
					app.dialog.CommonDialog.DialogButton.neutralRes(R.string.restore_purchase_faq_button));
			new app.dialog.TextDialog().show(activity, params, new android.content.BroadcastReceiver() {
				@Override
				public void onReceive(Context receiver, android.content.Intent intent) {
					if (app.dialog.CommonDialog.ACTION_BUTTONS.equals(app.dialog.CommonDialog.getListenerType(intent))
							&& intent.getIntExtra(app.dialog.CommonDialog.EXTRA_BUTTON_TYPE, 0) == android.content.DialogInterface.BUTTON_NEUTRAL)
						activity.startActivityForResult(new android.content.Intent(activity,
								com.torvibex.container.restorepurchasesfaq.RestorePurchasesFAQActivity.class), 1122);
				}
			});
		}
		if (serial != null)
			AppUtils.registerSerial(activity, null, serial);
		if (listener != null)
			listener.onRestoreFinished(!ids.isEmpty());
	}

	/**
	 * Uses up the purchases of the product ids, so they can be bought again.
	 */
	public void consumePurchases(Activity activity, Collection<String> productIds) {
		if (connected && store.consume(productIds)) {
			owned.removeAll(productIds);
		}
	}

	public void release() {
		store.disconnect();
		connected = false;
	}

	/**
	 * A request to the store that waits for the result of the store's screen (a purchase flow):
	 * until it is finished it is given the activity results.
	 */
	public abstract static class Request {
		public boolean finished;

		public abstract void onActivityResult(int requestCode, int resultCode, android.content.Intent data);
	}

	/** the store request waiting for an activity result, or null; the stand-in store starts none */
	public Request pendingRequest;

	/** the catalog's products the account owns, as the store last told */
	public HashSet<Product> getOwnedProducts() {
		final HashSet<Product> products = new HashSet<>();
		for (String id : owned) {
			final Product product = ProductCatalog.getInstance().findProduct(id);
			if (product != null) {
				products.add(product);
			}
		}
		return products;
	}

	/**
	 * The restore of purchases made outside the store's in-app history: told the in-app purchases
	 * and the products bought in older stand-alone apps (restore), it reports to its listener the
	 * stand-alone products that count. The plain one knows of no stand-alone apps and reports
	 * none; a brand's asks its apps one at a time (checkNextPackage) over LicenseConnection, and an
	 * app that does not answer counts as not bought.
	 */
	public static class DownloadTask implements app.license.LicenseConnection.LicenseCallback {

		/** told the stand-alone products found (product -> bought) and the bases to update */
		public interface DownloadListener {
			void onRestoreResult(HashMap<Product, Boolean> standalone, java.util.LinkedList<String> updates);
		}

		public final Context context;
		public final DownloadListener listener;
		/** the packages of stand-alone apps still to ask */
		public final java.util.LinkedList<String> previewHolder = new java.util.LinkedList<>();
		/** the app asked now */
		public android.content.pm.PackageInfo useCursive;
		/** set when the restore is abandoned: answers that come after are dropped */
		public boolean isProductView;

		public DownloadTask(Context context, DownloadListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public void restore(app.restore.PurchaseRestorer.RestoreResult inApp, HashSet<Product> standalone) {
			onPurchasesRestored(inApp, standalone);
		}

		/** the plain restore: no stand-alone products */
		public void onPurchasesRestored(app.restore.PurchaseRestorer.RestoreResult inApp, HashSet<Product> standalone) {
			listener.onRestoreResult(new HashMap<Product, Boolean>(), new java.util.LinkedList<String>());
		}

		/** asks the next app of previewHolder whether it was bought */
		public void checkNextPackage() {
			final String packageName = previewHolder.poll();
			try {
				useCursive = context.getPackageManager().getPackageInfo(packageName, 0);
			} catch (android.content.pm.PackageManager.NameNotFoundException e) {
				useCursive = new android.content.pm.PackageInfo();
				useCursive.packageName = packageName;
			}
			new app.license.LicenseConnection(context, packageName).bind(this);
		}

		@Override
		public void onResult(app.license.LicenseResult result) {
			onLicenseChecked(result);
		}

		/** an app answered (or did not: result.error) */
		public void onLicenseChecked(app.license.LicenseResult result) {
		}
	}
}
