/*
 * Ties a file copy to the manage dialog. While the copy runs, the dialog cannot be cancelled and
 * shows its progress view. On completion it can be cancelled again and the progress view is
 * hidden. The listener passed to the constructor is not kept.
 */
package app.catalog;

import android.view.View;

import app.catalog2.ProductFile;
import app.dialog.ManageDialog;
import com.torvibex.container.Utils;
import org.torrinex.dictionaries.R;

public class ProgressDialogCallback extends FileCopyTask {
    public final ManageDialog dialog;

    public ProgressDialogCallback(DownloadCheckListener listener, ProductFile file, StorageVolumes.StorageVolume[] srcAll, StorageVolumes.StorageVolume destination, Utils.Transformer transformer, ManageDialog dialog) {
        super(file, srcAll, destination, transformer);
        this.dialog = dialog;
    }

    @Override
    public void onComplete() {
        this.dialog.setCancelable(true);
        this.dialog.contentView.findViewById(R.id.progress).setVisibility(View.GONE);
    }

    @Override
    public void onPrepare() {
        this.dialog.setCancelable(false);
        this.dialog.contentView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }
}
