package app.catalog;

import android.view.View;

import app.catalog2.Product;
import app.catalog2.ProductFile;

import com.torvibex.container.CatalogoFragment;

/**
 * The open button of a catalog row (tablet layout) for a product whose dictionary file is on the
 * device: opens the product with that file.
 */
public class DownloadClickListener implements View.OnClickListener {
    public final CatalogAdapter adapter;
    public final Product product;
    public final ProductFile file;

    public DownloadClickListener(CatalogAdapter adapter, Product product, ProductFile file) {
        this.adapter = adapter;
        this.product = product;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        final DownloadManager.DownloadStatus status = DownloadManager.getInstance().getStatus(product, file);
        // The file may have gone since the row was drawn: the row is drawn again instead
        if (status == null || !status.isAnyOf(DownloadManager.DownloadStatus.ASSETS, DownloadManager.DownloadStatus.DOWNLOADED)) {
            CatalogoFragment.getPurchaseCallback(adapter.catalogFragment).run();
            return;
        }
        AppUtils.openDownloadedProduct(CatalogoFragment.getHostActivity(adapter.catalogFragment), product, status);
    }
}
