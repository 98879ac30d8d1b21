/*
 * Handles a download-manager callback by removing a product file's data from the given storage
 * volumes, then shows a success or failure toast and refreshes the host activity's catalog only
 * when the removal succeeded.
 */
package app.catalog;

import android.widget.Toast;

import app.catalog2.Product;
import app.catalog2.ProductFile;

import com.torvibex.container.CatalogoFragment;

import java.util.Arrays;

import org.torrinex.dictionaries.R;

public class DeleteBasesCallback2 implements DownloadManager.DownloadCallback {
    public final ManageClickListener owner;

    public DeleteBasesCallback2(ManageClickListener manageClickListener) {
        this.owner = manageClickListener;
    }

    @Override // app.catalog.DownloadManager.DownloadCallback
    public Boolean handle(Product product, StorageVolumes.StorageVolume[] storageVolumeArr, ProductFile productFile) {
        // The final false is passed through to removeFiles unchanged; the volumes array is wrapped
        // as a fixed-size list view.
        boolean removeFiles = DownloadManager.getInstance().removeFiles(product, productFile, Arrays.asList(storageVolumeArr), false);
        // Duration 0 is Toast.LENGTH_SHORT; the message resource is chosen from the removal
        // result.
        Toast.makeText(CatalogoFragment.getHostActivity(this.owner.adapter.catalogFragment), removeFiles ? R.string.delete_bases_success : R.string.delete_bases_failure, 0).show();
        if (removeFiles) {
            CatalogoFragment.getHostActivity(this.owner.adapter.catalogFragment).getCatalog().refresh();
        }
        // Returns true whatever removeFiles reported, so the outcome reaches the user only through
        // the toast.
        return true;
    }
}
