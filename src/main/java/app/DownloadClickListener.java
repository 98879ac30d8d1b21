package app;

import app.catalog.BillingHelper;
import app.catalog2.Product;
import app.drm.DrmChecker;

import com.torvibex.ActionBarActivity;

/**
 * OaldConfig's buy button (see OaldConfig.tryBuy): the account's purchases are restored first;
 * the product is bought in the app store only when neither they nor an older stand-alone app
 * (DrmChecker) give it.
 */
public class DownloadClickListener implements BillingHelper.RestoreListener {

    public final OaldConfig settings;
    public final Product product;
    public final ActionBarActivity activity;

    public DownloadClickListener(OaldConfig settings, Product product, ActionBarActivity activity) {
        this.settings = settings;
        this.product = product;
        this.activity = activity;
    }

    @Override
    public void onRestoreFinished(boolean restored) {
        if (DrmChecker.anyPurchased() || product.isOwned() || activity.isFinishing()) {
            return;
        }
        settings.buyInStore(product, activity);
    }
}
