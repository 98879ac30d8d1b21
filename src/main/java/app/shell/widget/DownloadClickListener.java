package app.shell.widget;

import android.view.View;

import app.catalog.ProductActivation;
import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.store.ui.DownloadPanel;

import com.evrivo.widget.DownloadButton;
import com.torvibex.ActionBarActivity;

/**
 * The download control of a DownloadButton: fetches the button's file (after the storage to put it
 * on was chosen), then lets the owner draw the new state. Pictures and sounds of a product not
 * bought yet are offered for purchase instead.
 */
public class DownloadClickListener implements View.OnClickListener {
    public final DownloadButton button;
    public final ActionBarActivity activity;
    public final Product product;
    public final DownloadPanel panel;
    public final Runnable onComplete;

    public DownloadClickListener(DownloadButton button, ActionBarActivity activity, Product product, DownloadPanel panel, Runnable onComplete) {
        this.button = button;
        this.activity = activity;
        this.product = product;
        this.panel = panel;
        this.onComplete = onComplete;
    }

    @Override
    public void onClick(View v) {
        final ProductFile file = DownloadButton.componentOf(button);
        if (file.isOfType(ProductFile.FileType.PICT, ProductFile.FileType.SOUND)
                && DownloadButton.showPromoIfNotBought(activity, product, panel)) {
            return;
        }
        new ProductActivation(product, file, activity).run();
        onComplete.run();
    }
}
