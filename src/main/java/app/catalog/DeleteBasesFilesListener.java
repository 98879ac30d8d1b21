/*
 * Handles a file dropped onto storage volumes in the manage dialog. It acts only when every target
 * volume and the source volume pass StorageVolumes.containsAllVolumes and a complete copy of the
 * file exists on the targets. In that case it checks free space, deletes the source copy and
 * starts a ProgressDialogTask on the thread pool, which reports through onSuccess. In every other
 * case it only runs onDone.
 */
package app.catalog;

import android.widget.Toast;

import app.catalog.StorageVolumes.StorageVolume;
import app.dialog.ManageDialog;
import app.catalog2.Product;
import app.catalog2.ProductFile;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.container.Utils.Transformer;

import java.io.File;

import org.torrinex.dictionaries.R;

import app.io.FileUtil;

public final class DeleteBasesFilesListener implements ManageDialog.DropHandler {
    public final ActionBarActivity activity;
    public final Runnable onDone;

    public DeleteBasesFilesListener(ActionBarActivity activity, Runnable onDone) {
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public Boolean onDrop(ManageDialog dialog, Product product, StorageVolume[] volumes, StorageVolume from, ProductFile file, Transformer<Boolean, Void> onSuccess) {
        if (StorageVolumes.containsAllVolumes(volumes) && StorageVolumes.containsAllVolumes(from)
                && DownloadManager.hasCompleteFile(volumes, file)) {
            // Space is measured on the source volume's path, against the bytes that
            // getMissingBytes reports for that source.
            if (!FileUtil.hasEnoughSpace(new File(from.path), file.getMissingBytes(from))) {
                Toast.makeText(activity, R.string.insufficient, Toast.LENGTH_SHORT).show();
                return false;
            }
            DownloadManager.getFile(file, from).delete();
            // The task keeps this listener so it can build its progress dialog on the listener's
            // activity.
            Utils.executeOnThreadPool(new ProgressDialogTask(this, file, volumes, from, onSuccess), new Void[0]);
            return true;
        } else {
            onDone.run();
            return null;
        }
    }

}
