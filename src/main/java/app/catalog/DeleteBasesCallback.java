/*
 * Callback for the download manager: it removes a product's file from the given storage volumes,
 * shows a success or failure toast, and refreshes the host activity's catalog on success.
 */
package app.catalog;

import android.widget.Toast;

import app.catalog2.Product;
import app.catalog2.ProductFile;
import com.torvibex.container.CatalogoFragment;

import java.util.Arrays;

import org.torrinex.dictionaries.R;

public class DeleteBasesCallback implements DownloadManager.DownloadCallback {
    public final CatalogoFragment catalogFragment;

    public DeleteBasesCallback(CatalogoFragment fragment) {
        this.catalogFragment = fragment;
    }

    @Override
    public Boolean handle(Product product, StorageVolumes.StorageVolume[] volumes, ProductFile file) {
        final boolean success = DownloadManager.getInstance().removeFiles(product, file, Arrays.asList(volumes), false);
        Toast.makeText(CatalogoFragment.getHostActivity(catalogFragment), success ? R.string.delete_bases_success : R.string.delete_bases_failure, Toast.LENGTH_SHORT).show();
        if (success) {
            CatalogoFragment.getHostActivity(catalogFragment).getCatalog().refresh();
        }
        // Returns TRUE whether or not the removal succeeded.
        return Boolean.TRUE;
    }
}
