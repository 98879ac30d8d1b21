/*
 * Reacts only to changes in the grid's scroll state, handing the fragment's search box to the
 * keyboard helper. Scroll position callbacks are not used.
 */
package app.dictionary.ui2;

import android.widget.AbsListView;

import app.dictionary.adapter.SelectionHelper;

/**
 * Dragging the pictures puts the keyboard away.
 */
public class PictureScrollListener implements SelectionHelper.ScrollListener {
    public final PictureDictionaryFragment owner;

    public PictureScrollListener(PictureDictionaryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(SelectionHelper helper, int scrollState) {
        // Only a scroll the finger drives counts. A fling or the return to idle leaves the
        // keyboard as it is.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            app.common.util.AppUtils.hideKeyboard(PictureDictionaryFragment.getSearchBox(owner));
        }
    }

    /**
     * Left empty: the position of the scroll plays no part here.
     */
    @Override
    public void onScroll(SelectionHelper helper, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
