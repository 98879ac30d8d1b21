/*
 * Starts a drag when a base row is long-pressed. The pressed view is the shadow, and a Pair of the
 * row's storage volume and the row itself is the local state that BaseDragListener reads; no clip
 * data is sent.
 */
package app.dialog;

import android.util.Pair;
import android.view.View;

import app.catalog.StorageVolumes.StorageVolume;

public class DragStartListener implements View.OnLongClickListener {

    public final StorageVolume destination;
    public final View row;

    public DragStartListener(ManageDialog manager, StorageVolume destination, View row) {
        this.destination = destination;
        this.row = row;
    }

    @Override
    public boolean onLongClick(View v) {
        return v.startDrag(null,
                                  new View.DragShadowBuilder(v),
                                  new Pair<>(destination, row),
                                  0);
    }
}
