/*
 * Handles a delete request from the manage dialog. When all given volumes pass the volume check,
 * it removes the file from them, shows a success toast and runs onDone. It then refreshes the
 * navigation drawer if the host has one, and for a premium catalog it opens the dictionaries
 * management screen after a dictionary file is deleted. In every other case it only runs onDone.
 */
package app.catalog;

import android.widget.Toast;

import app.catalog.StorageVolumes.StorageVolume;
import app.dialog.ManageDialog;
import app.selection.ActivityType;
import app.selection.NavHelper;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;
import app.catalog2.ProductFile.FileType;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;

import java.util.Arrays;

import org.torrinex.dictionaries.R;

public final class DeleteBasesResultListener implements ManageDialog.DeleteHandler {
    public final ActionBarActivity activity;
    public final Runnable onDone;

    public DeleteBasesResultListener(ActionBarActivity activity, Runnable onDone) {
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public Boolean onDelete(ManageDialog dialog, Product product, StorageVolume[] volumes, ProductFile file) {
        if (StorageVolumes.containsAllVolumes(volumes)) {
            DownloadManager.getInstance().removeFiles(product, file, Arrays.asList(volumes), false);
            Toast.makeText(activity, R.string.delete_bases_success, Toast.LENGTH_SHORT).show();

            onDone.run();
            // Only a MainNavDrawerActivity exposes a NavHelper, and that helper can be null, so
            // both checks must pass before refresh.
            if (activity instanceof MainNavDrawerActivity) {
                NavHelper navHelper = ((MainNavDrawerActivity) activity).getNavHelper();
                if (navHelper != null) {
                    navHelper.refresh();
                }
            }
            // The extra screen opens only when both conditions hold; deleting a sound file, or
            // deleting in a non-premium catalog, ends here.
            if (ProductCatalog.getInstance().isPremium() && file.fileType == FileType.DICT){
                AppUtils.openScreen(null, activity, ActivityType.MY_DICTIONARIES_MANAGE, null);
            }
            return true;
        } else {
            onDone.run();
            return false;
        }
    }
}
