package app.dialog;

import android.view.View;
import android.widget.LinearLayout;

import app.catalog2.ProductFile;

import com.torvibex.container.Utils;

/**
 * The end of moving a base to another volume: once moved, its row goes from the old volume's list
 * to the new one's and the storage figures are updated; a failed move leaves the row where it was.
 */
public class MoveResultCallback implements Utils.Transformer<Boolean, Void> {

    public final BaseDragListener owner;
    public final LinearLayout oldContainer;
    public final View row;
    public final ProductFile base;

    public MoveResultCallback(BaseDragListener owner, LinearLayout oldContainer, View row, ProductFile base) {
        this.owner = owner;
        this.oldContainer = oldContainer;
        this.row = row;
        this.base = base;
    }

    @Override
    public Void transform(Boolean moved) {
        if (Boolean.TRUE.equals(moved)) {
            oldContainer.removeView(row);
            owner.container.addView(row);
            ManageDialog.bindBaseRow(owner.manager, owner.activity, owner.baseSet, owner.currentDestination, owner.destinations,
                                     base, row, owner.container, true, owner.views, owner.confirmHandler);
            ManageDialog.updateStorageInfos(owner.manager, owner.views);
        }
        return null;
    }
}
