/*
 * Forwards each AbsListView scroll callback with the selection helper in place of the list view,
 * so SelectionHelper listeners work for lists as they do for grids.
 */
package app.dictionary.adapter;

import android.widget.AbsListView;

/**
 * Passes a list view's scroll events on as scroll events of its selection helper.
 */
public class ScrollWrapper implements AbsListView.OnScrollListener {
    public final SelectionHelper helper;
    public final SelectionHelper.ScrollListener listener;

    public ScrollWrapper(SelectionHelper helper, SelectionHelper.ScrollListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With a null listener both callbacks do nothing.
        if (listener != null) {
            listener.onScrollStateChanged(helper, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener != null) {
            listener.onScroll(helper, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
