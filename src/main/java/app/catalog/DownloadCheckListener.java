/*
 * Handles a product file dropped onto a storage volume in the manage dialog. When the sources and
 * the destination pass the volume checks and a source holds the complete file, it checks free
 * space and then copies the file in the background. Otherwise it closes the dialog and opens the
 * download dialog. The Boolean result has three values: false for a refused drop, true for a
 * started copy and null for the fallback to download.
 */
package app.catalog;

import android.app.Activity;
import android.widget.Toast;

import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.dialog.ManageDialog;
import app.io.FileUtil;

import com.torvibex.container.Utils;

import java.io.File;

import org.torrinex.dictionaries.R;

public final class DownloadCheckListener implements ManageDialog.DropHandler {
    public final Activity activity;
    public final DownloadManager.DownloadCallback callback;
    public final Runnable onDone;

    public DownloadCheckListener(Activity activity, DownloadManager.DownloadCallback callback, Runnable onDone) {
        this.activity = activity;
        this.callback = callback;
        this.onDone = onDone;
    }

    @Override
    public Boolean onDrop(ManageDialog dialog, Product product, StorageVolumes.StorageVolume[] srcAll, StorageVolumes.StorageVolume destination, ProductFile file, Utils.Transformer<Boolean, Void> transformer) {
        if (StorageVolumes.containsAllVolumes(srcAll) && StorageVolumes.containsAllVolumes(destination) && DownloadManager.hasCompleteFile(srcAll, file)) {
            // getMissingBytes gives the space the destination still needs for this file. A
            // shortage shows a toast and returns false, so the drop is refused and nothing is
            // deleted.
            if (!FileUtil.hasEnoughSpace(new File(destination.path), file.getMissingBytes(destination))) {
                Toast.makeText(this.activity, R.string.insufficient, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // Any file already at the destination path is deleted before the copy task is
                // started on the thread pool.
                DownloadManager.getFile(file, destination).delete();
                Utils.executeOnThreadPool(new ProgressDialogCallback(this, file, srcAll, destination, transformer, dialog), new Void[0]);
                return true;
            }
        }
        dialog.dismiss();
        DownloadManager.showDownloadDialog(this.activity, product, this.callback, this.onDone);
        return null;
    }
}
