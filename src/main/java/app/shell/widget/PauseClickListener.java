package app.shell.widget;

import android.view.View;

import app.catalog.DownloadManager;
import app.catalog2.Product;

import com.evrivo.widget.DownloadButton;

/**
 * The pause control of a DownloadButton: stops the download of the button's file, then lets the
 * owner draw the new state.
 */
public class PauseClickListener implements View.OnClickListener {
    public final DownloadButton button;
    public final Product product;
    public final Runnable onComplete;

    public PauseClickListener(DownloadButton button, Product product, Runnable onComplete) {
        this.button = button;
        this.product = product;
        this.onComplete = onComplete;
    }

    @Override
    public void onClick(View v) {
        DownloadManager.getInstance().cancelDownloading(product, DownloadButton.componentOf(button));
        onComplete.run();
    }
}
