package app.ivs.sync;

import app.catalog2.Product;
import app.usercore.api.ServerException;

import com.torvibex.dictionary.LaunchApplication;

import app.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shdd.android.components.zanichelli.usercore.classes.License;

public class LicenseSyncListener implements LoginCallback {

    public final LoginManager owner;

    public LicenseSyncListener(LoginManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(LoginResult result) {
        if (result != null && result.exception instanceof ServerException) {
            final int code = ((ServerException) result.exception).code;
            if (code == -21 || code == -222) {
                for (final Product product : owner.getProducts()) {
                    owner.clearLogin(product);
                }
                owner.notifier.notifyChanged();
            }
        } else if (result != null && result.licenses != null) {
            final List<Product> products = owner.getProducts();
            if (!result.licenses.isEmpty()) {
                boolean found = false;
                for (final License license : result.licenses) {
                    if (AppSettings.getInstance().getIsbn().equals(license.isbn)) {
                        found = true;
                        if (products.size() < 1) {
                            // add login
                            owner.saveLogin(LaunchApplication.getCurrentProduct(), null);
                            owner.notifier.notifyChanged(
                                Collections.singletonList(LaunchApplication.getCurrentProduct()),
                                new ArrayList<Product>()
                            );
                        }
                        break;
                    }
                }
                if (!found && products.size() > 0) {
                    // clear login
                    owner.clearLogin(LaunchApplication.getCurrentProduct());
                    owner.notifier.notifyChanged(
                        new ArrayList<Product>(),
                        Collections.singletonList(LaunchApplication.getCurrentProduct())
                    );
                }
            }
        }
        LoginManager.unlockAndFinish(owner);
    }

}
