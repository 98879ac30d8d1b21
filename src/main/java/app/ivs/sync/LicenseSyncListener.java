/*
 * Applies a background license check to the login state kept by LoginManager, then releases the
 * manager's sync flag. Server error codes -21 and -222 clear every logged-in product and the
 * preview. A non-empty license list does one of two things. If a license matches the app's ISBN
 * and no product is logged in yet, the current product is marked logged in. If no license matches
 * and a product is logged in, the current product's login is cleared. A null result, other errors
 * and an empty list leave the state unchanged.
 */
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
            // Only these two server codes clear the login; any other server error changes nothing.
            if (code == -21 || code == -222) {
                for (final Product product : owner.getLoggedInProducts()) {
                    owner.clearProductState(product);
                }
                owner.previewHolder.clearPreview();
            }
        } else if (result != null && result.licenses != null) {
            final List<Product> products = owner.getLoggedInProducts();
            if (!result.licenses.isEmpty()) {
                boolean found = false;
                for (final License license : result.licenses) {
                    if (AppSettings.getInstance().getIsbn().equals(license.isbn)) {
                        found = true;
                        // The login is added only when no product is stored yet, so repeating a
                        // sync with the same license changes nothing.
                        if (products.size() < 1) {
                            // add login
                            owner.saveProductState(LaunchApplication.getCurrentProduct(), null);
                            // When the login is added, the current product goes in the first list;
                            // when it is cleared below, it goes in the second.
                            owner.previewHolder.updatePreview(
                                Collections.singletonList(LaunchApplication.getCurrentProduct()),
                                new ArrayList<Product>()
                            );
                        }
                        break;
                    }
                }
                // Example: a list that holds only other ISBNs, with one product logged in, leaves
                // found false and clears the current product's login.
                if (!found && products.size() > 0) {
                    // clear login
                    owner.clearProductState(LaunchApplication.getCurrentProduct());
                    owner.previewHolder.updatePreview(
                        new ArrayList<Product>(),
                        Collections.singletonList(LaunchApplication.getCurrentProduct())
                    );
                }
            }
        }
        // This runs on each path through onResult, so inProgress is reset and a later check can
        // start.
        LoginManager.unlockAndFinish(owner);
    }

}
