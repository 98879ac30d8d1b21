package app.store.ui;

import android.view.View;

import app.catalog.DownloadManager;
import app.catalog2.Product;

/**
 * The pause button of a product's download panel: stops the download of the product's main file,
 * then lets the panel's owner draw the new state.
 */
public class PayClickListener implements View.OnClickListener {
    public final DownloadPanel panel;
    public final Product product;
    public final Runnable callback;

    public PayClickListener(DownloadPanel panel, Product product, Runnable callback) {
        this.panel = panel;
        this.product = product;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        DownloadManager.getInstance().cancelDownloading(product, product.getMainFile(true));
        callback.run();
    }
}
