package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import app.catalog.StorageVolumes.StorageVolume;

import com.torvibex.container.Utils;

/**
 * The OK button of the download destination chooser: hands the volume of the selected row to the
 * callback and closes the dialog when the callback accepts it.
 */
public class DismissOnResultListener implements View.OnClickListener {

    public final Utils.Transformer<StorageVolume, Boolean> callback;
    public final LinearLayout container;
    public final Dialog dialog;

    public DismissOnResultListener(Utils.Transformer<StorageVolume, Boolean> callback, LinearLayout container, Dialog dialog) {
        this.callback = callback;
        this.container = container;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final View selected = (View) container.getTag();
        if (Boolean.TRUE.equals(callback.transform((StorageVolume) selected.getTag())))
            dialog.dismiss();
    }
}
