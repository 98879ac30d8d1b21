/*
 * Hides the soft keyboard for the search field as soon as the user starts dragging the word list.
 * Scroll position updates are ignored, as are state changes to fling or idle.
 */
package app.dictionary.ui;

import android.widget.AbsListView;

import app.dictionary.adapter.SelectionHelper;

public class KeyboardDismissListener implements SelectionHelper.ScrollListener {

    public final WordsFragment fragment;

    public KeyboardDismissListener(WordsFragment fragment) {
        this.fragment = fragment;
    }

    public void onScroll(SelectionHelper selectionHelper, int i, int i1, int i2) {
    }

    public void onScrollStateChanged(SelectionHelper selectionHelper, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            app.common.util.AppUtils.hideKeyboard(fragment.inputField);
        }
    }
}
