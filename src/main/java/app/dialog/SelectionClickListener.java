package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One volume row of the download destination chooser. A row with room for the download becomes
 * the selected one: the container's tag holds the selected row; a row without room does nothing.
 */
public class SelectionClickListener implements View.OnClickListener {

    public final boolean hasFreeSpace;
    public final Activity activity;
    public final LinearLayout container;
    public final View item;

    public SelectionClickListener(boolean hasFreeSpace, Activity activity, LinearLayout container, View item) {
        this.hasFreeSpace = hasFreeSpace;
        this.activity = activity;
        this.container = container;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!hasFreeSpace)
            return;
        final Object previous = container.getTag();
        if (previous instanceof View)
            ((View) previous).setSelected(false);
        item.setSelected(true);
        container.setTag(item);
    }
}
