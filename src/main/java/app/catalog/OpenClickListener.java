package app.catalog;

import android.view.View;

import app.catalog2.Product;

import com.torvibex.container.CatalogoFragment;

/**
 * The open button of a free product's catalog row (tablet layout): a product whose bases are on the
 * device opens, any other starts downloading them.
 */
public class OpenClickListener implements View.OnClickListener {
    public final CatalogAdapter adapter;
    public final Product product;

    public OpenClickListener(CatalogAdapter adapter, Product product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        final DownloadManager.DownloadStatus status = DownloadManager.getInstance().getStatus(product, product.getMainFile(false));
        if (status != null && status.isAnyOf(DownloadManager.DownloadStatus.ASSETS, DownloadManager.DownloadStatus.DOWNLOADED)) {
            AppUtils.openDownloadedProduct(CatalogoFragment.getHostActivity(adapter.catalogFragment), product, status);
        } else if (DownloadManager.downloadProduct(CatalogoFragment.getHostActivity(adapter.catalogFragment), product)) {
            CatalogoFragment.getPurchaseCallback(adapter.catalogFragment).run();
        }
    }
}
