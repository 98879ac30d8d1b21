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

import core.licensing.model.Entitlement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LoginManager extends BaseLoginDialog {

    public final AtomicBoolean inProgress = new AtomicBoolean(false);
    public final Lock lock = new ReentrantLock();

    public SyncProgressDialog dialog = null;

    @Override
    public Dialog createDialog(ActionBarActivity activity) {
        beginSync();
        dialog = new SyncProgressDialog(activity, new LoginResultListener(this, activity));
        return dialog;
    }

    @Override
    public Map<Product, Object> buildItemMap(Context context) {
        final Map<Product, Object> map = new HashMap<>();
        final List<Product> products = getProducts();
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
    public void refresh(Context context, boolean force) {
        if (inProgress.get() || BillingHelper.getInstance().isSubscribed() || !AppUtils.isNetworkAvailable(context) || !force && !shouldSync()) {
            return;
        }
        beginSync();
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
            instance.refreshDone();
            instance.inProgress.set(false);
        } finally {
            instance.lock.unlock();
        }
    }

    @Override
    public void saveLogin(Product product, Object token) {
        Editor edit = preferences.edit();
        edit.putString(getPreferenceKey(product), product.productId).apply();
        new Entitlement(product);
        boolean debug = LaunchApplication.debug;
    }

    @Override
    public void markExpired(Product product) {
        ActionNames.newBuilder("EXPIRED_").append(product.getTitle("_", false).replace(" ", "_"));
        boolean debug = LaunchApplication.debug;
    }

    @Override
    public boolean isLoggedIn(Context context) {
        Product product = (Product) ProductCatalog.getInstance().getProductList().get(0);
        return preferences.contains(getPreferenceKey(product));
    }

    @Override
    public void clearLogin(Product product) {
        preferences.edit().remove(getPreferenceKey(product)).remove("user_login").remove("user_password").apply();
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }
}
