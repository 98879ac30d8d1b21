/*
 * When run, removes the product's existing data for the chosen file option and then fetches it
 * again. Demo options are downloaded directly; others go through DownloadManager.selectStorage,
 * whose StorageSelectCallback starts the download on the returned volume.
 */
package app.catalog;

import app.catalog2.Product;

import com.torvibex.ActionBarActivity;

public final class ProductActivation implements Runnable {
    public final ActionBarActivity activity;
    public final Product product;
    public final app.catalog2.ProductFile option;

    public ProductActivation(Product product, app.catalog2.ProductFile selectedOption, ActionBarActivity activity) {
        this.product = product;
        this.option = selectedOption;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Removal happens before either branch, so the old files are gone even if no new download
        // follows.
        DownloadManager.getInstance().removeProduct(this.product, this.option);
        if (this.option.demo) {
            DownloadManager.downloadProduct(this.activity, this.product);
            return;
        }
        DownloadManager.selectStorage(this.activity, this.option, new StorageSelectCallback(this));
    }
}
