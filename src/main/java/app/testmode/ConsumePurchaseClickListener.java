/*
 * Handles a test-mode preference click that consumes the in-app purchase of the catalog's first
 * product. A false enabled flag ends with a toast. Otherwise the product must resolve to
 * DictionaryRef.IN_APP and the activity from TestModePrefs must be non-null before BillingHelper
 * is asked to consume it and the activity is closed. Every path returns true, so the click always
 * counts as handled.
 */
package app.testmode;

import android.app.Activity;
import android.preference.Preference;
import android.widget.Toast;

import app.catalog.BillingHelper;
import app.catalog.DictionaryRef;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;

import com.torvibex.dictionary.fragment.TestModePrefs;

import java.util.ArrayList;
import java.util.Collections;

public class ConsumePurchaseClickListener implements Preference.OnPreferenceClickListener {
    public final TestModePrefs prefs;
    public final boolean enabled;

    public ConsumePurchaseClickListener(TestModePrefs prefs, boolean enabled) {
        this.prefs = prefs;
        this.enabled = enabled;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (!enabled) {
            Toast.makeText(preference.getContext(), "Nope.", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Only entry 0 of the catalog list is used, so the list needs at least one product; the
        // raw element is cast to Product.
        Product product = (Product) ProductCatalog.getInstance().getProductList().get(0);
        if (DictionaryRef.forProduct(product) == DictionaryRef.IN_APP) {
            Activity activity = prefs.getActivity();
            if (activity == null) {
                Toast.makeText(preference.getContext(), "Oops. Activity is NULL for consume operation", Toast.LENGTH_LONG).show();
            } else {
                // The consume call takes a list, so the single product id is wrapped in a new
                // one-element ArrayList.
                BillingHelper.getInstance().consumePurchases(activity, new ArrayList<>(Collections.singleton(product.productId)));
                Toast.makeText(preference.getContext(), "Consuming purchase", Toast.LENGTH_LONG).show();
                // The activity is finished as soon as the consume request is issued, without
                // waiting for its outcome.
                activity.finish();
            }
        } else {
            Toast.makeText(preference.getContext(), "Product is not bought.", Toast.LENGTH_LONG).show();
        }
        return true;
    }
}
