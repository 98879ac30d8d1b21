/*
 * SelectionHelper for AbsListView. Each call is forwarded to the matching list view method. The
 * listener setters wrap each listener so that it receives this helper instead of the raw list. The
 * constructor replaces the list selector with a transparent one drawn below the rows, so the
 * list's own selector shows nothing. setAdapter also registers the adapter with AppSettings.
 */
package app.dictionary.adapter;

import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import app.AppSettings;

public class ListViewSelectionHelper extends SelectionHelper {

    public final AbsListView listView;

    public ListViewSelectionHelper(AbsListView listView) {
        super(listView);
        this.listView = listView;
        // A ColorDrawable with colour 0 is fully transparent.
        listView.setSelector(new ColorDrawable(0));
        listView.setDrawSelectorOnTop(false);
    }

    @Override
    public void clearChoices() {
        listView.clearChoices();
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        listView.setItemChecked(position, value);
    }

    @Override
    public void restoreState(Parcelable state) {
        listView.onRestoreInstanceState(state);
    }

    @Override
    public void setOnItemClickListener(final ItemClickListener listener) {
        // The wrapper passes this helper to the listener, so handlers can reach the adapter
        // through SelectionHelper.
        listView.setOnItemClickListener(new ItemClickWrapper(this, listener));
    }

    @Override
    public void setOnItemLongClickListener(final ItemLongClickListener listener) {
        listView.setOnItemLongClickListener(new ItemLongClickWrapper(this, listener));
    }

    @Override
    public void setOnScrollListener(final ScrollListener listener) {
        listView.setOnScrollListener(new ScrollWrapper(this, listener));
    }

    @Override
    public void setChildIndex(int position) {
        // ignore
    }

    @Override
    public void setAdapter(final DictionaryItemAdapter adapter) {
        listView.setAdapter(adapter);
        // The adapter is registered with AppSettings after it is attached to the list.
        AppSettings.getInstance().registerAdapter(adapter);
    }

    @Override
    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    @Override
    public void setEmptyView(View view) {
        listView.setEmptyView(view);
    }

    @Override
    public int getCheckedPosition() {
        // AbsListView returns INVALID_POSITION when nothing is checked, and updateSelection relies
        // on this value.
        return listView.getCheckedItemPosition();
    }

    @Override
    public void setChoiceMode(int mode) {
        listView.setChoiceMode(mode);
    }

    @Override
    public void setSelection(int position) {
        listView.setSelection(position);
    }

    @Override
    public ViewGroup getContainer() {
        return listView;
    }

    @Override
    public Parcelable saveState() {
        return listView.onSaveInstanceState();
    }
}
