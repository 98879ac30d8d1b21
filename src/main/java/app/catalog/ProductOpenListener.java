package app.catalog;

import android.view.View;

import app.catalog2.Product;
import app.selection.ActivityType;

import com.torvibex.container.CatalogoActivity;
import com.torvibex.container.CatalogoFragment;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The open button of a free product's catalog row: a product whose bases are on the device becomes
 * the current one and its word list opens; for any other the download of its bases starts.
 */
public class ProductOpenListener implements View.OnClickListener {
    public final CatalogAdapter adapter;
    public final Product product;

    public ProductOpenListener(CatalogAdapter adapter, Product product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        final CatalogoActivity activity = CatalogoFragment.getHostActivity(adapter.catalogFragment);
        final DownloadManager.DownloadStatus status = DownloadManager.getInstance().getStatus(product, product.getMainFile(false));
        if (status != null && status.isAnyOf(DownloadManager.DownloadStatus.ASSETS, DownloadManager.DownloadStatus.DOWNLOADED)) {
            // Made current before the screen opens, which shows the current product
            LaunchApplication.instance.openProduct(product, LaunchApplication.LaunchMode.FULL, null, false);
            AppUtils.openScreen(null, activity, ActivityType.MY_DICTIONARIES_PRODUCT, null);
        } else if (DownloadManager.downloadProduct(activity, product)) {
            CatalogoFragment.getPurchaseCallback(adapter.catalogFragment).run();
        }
    }
}
