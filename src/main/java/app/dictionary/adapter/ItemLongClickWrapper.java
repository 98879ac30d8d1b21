package app.dictionary.adapter;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes a list view's long clicks on as long clicks of its selection helper.
 */
public class ItemLongClickWrapper implements AdapterView.OnItemLongClickListener {
    public final SelectionHelper helper;
    public final SelectionHelper.ItemLongClickListener listener;

    public ItemLongClickWrapper(SelectionHelper helper, SelectionHelper.ItemLongClickListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener the long click is not consumed.
        return listener != null && listener.onItemLongClick(helper, view, position, id);
    }
}
