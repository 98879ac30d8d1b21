package app.catalog;

import android.app.Activity;

import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.dialog.ManageDialog;

/**
 * Deletes a base from the manage dialog through the caller's download callback; once it is done,
 * onDone runs.
 */
public class CompletionListener implements ManageDialog.DeleteHandler {

	public final DownloadManager.DownloadCallback callback;
	public final Activity activity;
	public final Runnable onDone;

	public CompletionListener(DownloadManager.DownloadCallback callback, Activity activity, Runnable onDone) {
		this.callback = callback;
		this.activity = activity;
		this.onDone = onDone;
	}

	@Override
	public Boolean onDelete(ManageDialog dialog, Product product, StorageVolumes.StorageVolume[] volumes, ProductFile base) {
		final Boolean deleted = callback.handle(product, volumes, base);
		if (Boolean.TRUE.equals(deleted) && onDone != null) {
			onDone.run();
		}
		return deleted;
	}
}
