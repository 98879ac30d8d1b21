/*
 * Tracks the login of this app's products in preferences and uses the inProgress flag so that
 * startLoginCheck does not start a second check while one is running. createLoginDialog and
 * startLoginCheck set the flag with beginSync. LicenseSyncListener or LoginResultListener then
 * calls unlockAndFinish, which runs onLoginFinished and clears the flag. A product counts as
 * logged in when its product key exists in the preferences. clearProductState also removes the
 * stored login and password.
 */
package app.ivs.sync;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences.Editor;

import app.catalog.BillingHelper;
import app.util.ActionNames;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.common.util.AppUtils;
import app.login.BaseLoginDialog;
import app.ivs.sync.ui.SyncProgressDialog;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import core.product.state.ProductStateEvent;

import org.torrinex.dictionaries.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LoginManager extends BaseLoginDialog {

    public final AtomicBoolean inProgress = new AtomicBoolean(false);
    /**
     * startLoginCheck reads inProgress without this lock; the lock groups the flag writes with
     * onLoginFinished.
     */
    public final Lock lock = new ReentrantLock();

    public SyncProgressDialog dialog = null;

    @Override
    public Dialog createLoginDialog(ActionBarActivity activity) {
        beginSync();
        // The dialog's LoginResultListener ends the sync that was begun just above.
        dialog = new SyncProgressDialog(activity, new LoginResultListener(this, activity));
        return dialog;
    }

    @Override
    public Map<Product, Object> getPendingProducts(Context context) {
        // Each logged-in product maps to null; with no logged-in products the map is empty.
        final Map<Product, Object> map = new HashMap<>();
        final List<Product> products = getLoggedInProducts();
        if (!products.isEmpty()) {
            for (Product product : products) {
                map.put(product, null);
            }
        }
        return map;
    }

    public static SyncProgressDialog getDialog(LoginManager instance) {
        return instance.dialog;
    }

    @Override
    public void startLoginCheck(Context context, boolean force) {
        // The check does nothing while one is already running, when BillingHelper reports a
        // subscription, when offline, or when it is not forced and isLoginNeeded is false.
        if (inProgress.get() || BillingHelper.getInstance().isSubscribed() || !AppUtils.isNetworkConnected(context) || !force && !isLoginNeeded()) {
            return;
        }
        beginSync();
        // A LicenseFetchTask built with only a listener reads the login and password saved in the
        // buy-state preferences.
        Utils.executeOnThreadPool(new LicenseFetchTask(new LicenseSyncListener(this)), new Void[0]);
    }

    public final void beginSync() {
        lock.lock();
        try {
            inProgress.set(true);
        } finally {
            lock.unlock();
        }
    }

    public static void unlockAndFinish(LoginManager instance) {
        instance.lock.lock();
        try {
            // onLoginFinished runs while inProgress is still true, so startLoginCheck returns
            // early during it.
            instance.onLoginFinished();
            instance.inProgress.set(false);
        } finally {
            instance.lock.unlock();
        }
    }

    @Override
    public void saveProductState(Product product, Object token) {
        Editor edit = prefs.edit();
        // The product id is stored under the product's key; isLoggedIn checks only that the key
        // exists.
        edit.putString(getProductKey(product), product.productId).apply();
        new ProductStateEvent(product);
        boolean debug = LaunchApplication.debug;
    }

    @Override
    public void resetProductLogin(Product product) {
        ActionNames.newBuilder("EXPIRED_").append(product.getTitle("_", false).replace(" ", "_"));
        boolean debug = LaunchApplication.debug;
    }

    @Override
    public boolean isLoggedIn(Context context) {
        // Only the first catalog product is checked, and get(0) needs a non-empty product list.
        Product product = (Product) ProductCatalog.getInstance().getProductList().get(0);
        return prefs.contains(getProductKey(product));
    }

    @Override
    public void clearProductState(Product product) {
        // With user_login and user_password removed, a later LicenseFetchTask built from
        // preferences finds no login and makes no request.
        prefs.edit().remove(getProductKey(product)).remove("user_login").remove("user_password").apply();
    }

    public boolean isLoginRequired() {
        return false;
    }

    /**
     * The end of the right to a product as the product screens show it.
     */
    @Override
    public CharSequence formatAvailableUntil(Long expiryDate) {
        // The Long is unboxed as a millisecond timestamp for java.util.Date, so a null expiryDate
        // throws. Every %date% is replaced with the expiryFormatter output.
        return LaunchApplication.instance.getResources().getString(R.string.ivs_prod_available_until)
                .replaceAll("%date%", expiryFormatter.format(new java.util.Date(expiryDate)));
    }

    /**
     * Asks to confirm the logout of the login kept in the buy-state preferences (as
     * LicenseFetchTask keeps it).
     */
    @Override
    public Dialog createWaitDialog(ActionBarActivity activity) {
        return new app.login.eac.ui.LogoutDialog(activity);
    }
}
