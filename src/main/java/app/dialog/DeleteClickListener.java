/*
 * Wires the delete button of one base row to a confirmation prompt. The confirm action is a
 * DeleteCompleteRunnable that reads this listener's fields to delete the file, remove the row and
 * refresh the dialog. Each row gets its own instance, so the fields pin down which file, storage
 * volume, section layout and row a click refers to.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.catalog.StorageVolumes.StorageVolume;
import app.catalog2.Product;
import app.catalog2.ProductFile;

import java.util.LinkedList;

import org.torrinex.dictionaries.R;

public class DeleteClickListener implements View.OnClickListener {

    public final ManageDialog dialog;
    public final Activity activity;
    public final ManageDialog.DeleteHandler handler;
    public final Product baseSet;
    public final StorageVolume destination;
    public final LinkedList<StorageVolume> destinations;
    public final ProductFile base;
    public final LinearLayout container;
    public final View row;
    public final LinkedList<View> views;

    public DeleteClickListener(ManageDialog dialog,
                               Activity activity,
                               ManageDialog.DeleteHandler handler,
                               Product baseSet,
                               StorageVolume destination,
                               LinkedList<StorageVolume> destinations,
                               ProductFile base,
                               LinearLayout container,
                               View row,
                               LinkedList<View> views) {
        this.dialog = dialog;
        this.activity = activity;
        this.handler = handler;
        this.baseSet = baseSet;
        this.destination = destination;
        this.destinations = destinations;
        this.base = base;
        this.container = container;
        this.row = row;
        this.views = views;
    }

    @Override
    public void onClick(View v) {
        // The activity must be a FragmentActivity for this cast to succeed. The runnable receives
        // this listener so it can reach every field.
        AppUtils.showConfirmDialog((FragmentActivity) activity, activity.getString(R.string.delete_bases_single_confirm), new DeleteCompleteRunnable(this));
    }
}
