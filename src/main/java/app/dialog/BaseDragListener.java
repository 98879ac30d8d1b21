/*
 * Handles drag events for one storage section of the manage dialog, so a base row dragged from
 * another section can be moved onto it. DragStartListener puts a Pair of the source volume and the
 * dragged row into the drag's local state, and onDrag reads it back. The row is hidden while the
 * drag runs and shown again when the drag ends. On drop, a file this section already lists is
 * refused; otherwise the move goes to the DropHandler and the usage bars of every section are
 * refreshed.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Pair;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import app.catalog.StorageVolumes.StorageVolume;
import app.catalog2.Product;
import app.catalog2.ProductFile;

import java.util.LinkedList;

import org.torrinex.dictionaries.R;

public class BaseDragListener implements View.OnDragListener {

    public final ManageDialog manager;

    public final StorageVolume currentDestination;
    public final LinearLayout container;
    public final Activity activity;
    public final ManageDialog.DropHandler handler;
    public final Product baseSet;
    public final LinkedList<StorageVolume> destinations;
    public final LinkedList<View> views;
    public final ManageDialog.DeleteHandler confirmHandler;

    public BaseDragListener(ManageDialog manager,
                            StorageVolume currentDestination,
                            LinearLayout container,
                            Activity activity,
                            ManageDialog.DropHandler handler,
                            Product baseSet,
                            LinkedList<StorageVolume> destinations,
                            LinkedList<View> views,
                            ManageDialog.DeleteHandler confirmHandler) {
        this.manager = manager;
        this.currentDestination = currentDestination;
        this.container = container;
        this.activity = activity;
        this.handler = handler;
        this.baseSet = baseSet;
        this.destinations = destinations;
        this.views = views;
        this.confirmHandler = confirmHandler;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Local state set by anything other than DragStartListener is not a base drag. Returning
        // false from ACTION_DRAG_STARTED tells Android this view wants no further events for that
        // drag.
        if (!(event.getLocalState() instanceof Pair)) {
            return false;
        }
        final Pair<StorageVolume, View> local = (Pair<StorageVolume, View>) event.getLocalState();
        final StorageVolume source = local.first;
        // The section the row came from is not a drop target, so it opts out of the drag the same
        // way.
        if (source == currentDestination) {
            return false;
        }

        final View view = local.second;

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Every other section receives DRAG_STARTED and hides the same row, which is
                // harmless to repeat; ACTION_DRAG_ENDED makes the row visible again.
                view.setVisibility(View.INVISIBLE);
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:
                // The isSelected check means the section is highlighted and scrolled into view
                // once per entry. The Rect spans the section's full height in its own coordinates.
                if (!v.isSelected()) {
                    v.setSelected(true);
                    final ScrollView scroll = (ScrollView) ManageDialog.getContentView(manager).findViewById(R.id.scroll);
                    scroll.requestChildRectangleOnScreen(v, new Rect(0, 0, 0, v.getHeight()), false);
                }
                return true;

            case DragEvent.ACTION_DRAG_LOCATION:
                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                v.setSelected(false);
                return true;

            case DragEvent.ACTION_DROP:
                final LinearLayout oldContainer = (LinearLayout) view.getParent();
                final ProductFile productFile = (ProductFile) view.getTag();

                // Tags are compared by identity. If this section already holds a row for the same
                // ProductFile, the move is refused with a toast.
                for (int ii = 0; ii < container.getChildCount(); ii++) {
                    if (productFile == container.getChildAt(ii).getTag()) {
                        Toast.makeText(activity, R.string.move_base_already, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

                final Boolean result = handler.onDrop(manager,
                                                             baseSet,
                                                             ManageDialog.resolveDestinations(manager, source, destinations),
                                                             currentDestination,
                                                             productFile,
                                                             new MoveResultCallback(this, oldContainer, view, productFile));
                // A null result from the handler counts as a refused drop, and the usage bars are
                // left as they were.
                if (result == null) {
                    return false;
                }
                ManageDialog.updateStorageInfos(manager, views);
                return result;

            case DragEvent.ACTION_DRAG_ENDED:
                view.setVisibility(View.VISIBLE);
                v.setSelected(false);
                return true;

            default:
                return false;
        }
    }
}
