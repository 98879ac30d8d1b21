/*
 * Specializes FileCopyTask for the drop listener by showing a progress dialog without text on the
 * listener's activity and dismissing it when the task is done. The dialog field is assigned only
 * in showProgress, so dismissProgress relies on showProgress having run first.
 */
package app.catalog;

import app.main.catalog.ScreenLauncher.ProgressDialogNoText;
import app.catalog.StorageVolumes.StorageVolume;
import app.catalog2.ProductFile;

import com.torvibex.container.Utils.Transformer;

public class ProgressDialogTask extends FileCopyTask {
    public final DeleteBasesFilesListener owner;

    public ProgressDialogTask(DeleteBasesFilesListener owner, ProductFile file,
            StorageVolume[] to,
            StorageVolume from,
            Transformer<Boolean, Void> onSuccess) {
        super(file, to, from, onSuccess);
        this.owner = owner;
    }

    public ProgressDialogNoText dialog;

    @Override
    public void showProgress() {
        dialog = new ProgressDialogNoText(owner.activity);
        dialog.show();
    }

    @Override
    public void dismissProgress() {
        dialog.dismiss();
    }
}
