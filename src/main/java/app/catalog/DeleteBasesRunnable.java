/*
 * Runs a delete action for the catalog fragment. For the delete_all id it cancels every pending
 * download, deletes the files that PartialFileFilter matches on all storage volumes, clears the
 * manager's path cache and drops every stored base entry keyed with "llbf_". Any other id removes
 * only the selected products. Both paths then dismiss the fragment's progress dialog and show a
 * success or failure toast, and on success they clear the navigation selection.
 */
package app.catalog;

import android.content.SharedPreferences;
import android.widget.Toast;

import app.catalog.StorageVolumes.StorageVolume;
import app.catalog2.Product;

import com.torvibex.container.CatalogoFragment;
import com.torvibex.dictionary.LaunchApplication;

import downloader.DownloadRequest;
import downloader.Downloader;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;

import org.torrinex.dictionaries.R;

public class DeleteBasesRunnable implements Runnable {
    public final CatalogoFragment fragment;
    public final int actionId;

    public DeleteBasesRunnable(CatalogoFragment fragment, int actionId) {
        this.fragment = fragment;
        this.actionId = actionId;
    }

    @Override
    public void run() {
        boolean result;
        if (actionId == R.id.delete_all) {
            DownloadManager manager = DownloadManager.getInstance();
            // Cancel the active downloads
            for (String id : manager.pendingTasks.keySet()) {
                Downloader queue = manager.downloader;
                DownloadRequest request = DownloadRequest.LOOKUP;
                request.id = id;
                queue.cancel(request);
            }
            // The map is cleared only after the loop, so its key set is not changed while it is
            // being iterated.
            manager.pendingTasks.clear();
            // result turns true as soon as any single delete succeeds; when no volume has a
            // matching file, the action reports failure even though downloads were cancelled.
            result = false;
            for (StorageVolume volume : StorageVolumes.getAllVolumes((String) null)) {
                File[] files = new File(volume.path).listFiles(new PartialFileFilter(manager));
                // listFiles returns null when the path is not a readable directory, which this
                // check guards against.
                if (files != null && files.length != 0) {
                    for (File file : files) {
                        result |= file.delete();
                    }
                }
            }
            manager.pathCache.clear();
            // Drop the stored base entries
            LinkedList<String> keys = new LinkedList<>();
            for (Map.Entry<String, ?> entry : PrefStore.open(LaunchApplication.instance, PrefStore.Bases).getAll().entrySet()) {
                if (entry.getKey() != null && entry.getKey().startsWith("llbf_")) {
                    keys.add(entry.getKey());
                }
            }
            SharedPreferences.Editor editor = PrefStore.open(LaunchApplication.instance, PrefStore.Bases).edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
            // Listeners are notified only when at least one file was actually deleted.
            if (result) {
                manager.updateListeners(true);
            }
        } else {
            result = DownloadManager.getInstance().removeProducts(new LinkedList<>(CatalogoFragment.getSelected(fragment)));
        }
        // The progress dialog can be absent, so it is checked before dismissing.
        if (CatalogoFragment.getProgressDialog(fragment) != null) {
            CatalogoFragment.getProgressDialog(fragment).dismiss();
        }
        Toast.makeText(CatalogoFragment.getHostActivity(fragment), result ? R.string.delete_bases_success : R.string.delete_bases_failure, Toast.LENGTH_SHORT).show();
        if (result) {
            CatalogoFragment.getHostActivity(fragment).getNavHelper().select((Product) null);
        }
    }
}
