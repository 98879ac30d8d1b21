package app.store.ui;

import app.catalog.DownloadManager;
import app.catalog2.Product;

import com.torvibex.ActionBarActivity;

/**
 * Run when the user agreed to download the base a product's demo needs: the download starts and
 * the panel's owner draws the new state.
 */
public class ConfirmDownloadRunnable implements Runnable {
    public final DownloadPanel.BuyButtonsPanel panel;
    public final ActionBarActivity activity;
    public final Product product;

    public ConfirmDownloadRunnable(DownloadPanel.BuyButtonsPanel panel, ActionBarActivity activity, Product product) {
        this.panel = panel;
        this.activity = activity;
        this.product = product;
    }

    @Override
    public void run() {
        if (DownloadManager.tryStartDownload(activity, product, product.getMainFile(true))) {
            final Runnable callback = panel.callbackRef.get();
            if (callback != null) {
                callback.run();
            }
        }
    }
}
