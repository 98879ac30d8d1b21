/*
 * Adapts a list view's item-click callback to a SelectionHelper listener, passing on the view,
 * position and id together with the helper the wrapper was built with.
 */
package app.dictionary.adapter;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes a list view's item clicks on as clicks of its selection helper.
 */
public class ItemClickWrapper implements AdapterView.OnItemClickListener {
    public final SelectionHelper helper;
    public final SelectionHelper.ItemClickListener listener;

    public ItemClickWrapper(SelectionHelper helper, SelectionHelper.ItemClickListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener a click is dropped and nothing else happens.
        if (listener != null) {
            listener.onItemClick(helper, view, position, id);
        }
    }
}
