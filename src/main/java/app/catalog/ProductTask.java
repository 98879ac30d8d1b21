package app.catalog;

import android.os.AsyncTask;

import app.catalog2.Product;
import app.catalog2.ProductFile;

/**
 * Looks up the state of the product's dictionary bases (the demo ones when demo is set) off the
 * main thread, which scans the storage volumes and picks up downloads still queued; listeners are
 * told when it is done.
 */
public class ProductTask extends AsyncTask<Void, Void, Void> {

	public final DownloadManager manager;
	public final Product product;
	public final boolean demo;

	public ProductTask(DownloadManager manager, Product product, boolean demo) {
		this.manager = manager;
		this.product = product;
		this.demo = demo;
	}

	@Override
	protected Void doInBackground(Void... params) {
		for (ProductFile file : product.getFiles(demo, ProductFile.FileType.DICT)) {
			manager.getStatus(product, file);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		manager.notifyListenersChanged();
	}
}
