/*
 * Shows or hides the board's left and right scroll arrows as the horizontal scroll view moves. It
 * compares the panel width plus the scroll offset with the board width.
 */
package app.game.scroll;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import org.torrinex.dictionaries.R;

public class ScrollArrowListener implements ViewTreeObserver.OnScrollChangedListener {
    public final MenuFragment board;
    public final HorizontalScrollView scrollView;

    public ScrollArrowListener(MenuFragment board, HorizontalScrollView scrollView) {
        this.board = board;
        this.scrollView = scrollView;
    }

    @Override
    public void onScrollChanged() {
        int scrollPosition = scrollView.getScrollX();
        // For example, board 1200, panel 900 and scroll 300 give 1200 <= 1200, so the right arrow
        // hides; at scroll 299 it stays visible.
        if (MenuFragment.getBoardView(board).getWidth() <= MenuFragment.getPanelWidth(board) + scrollPosition) {
            MenuFragment.findButton(board, R.id.goRight).setVisibility(View.INVISIBLE);
        } else {
            MenuFragment.findButton(board, R.id.goRight).setVisibility(View.VISIBLE);
        }
        // Only scroll position zero hides the left arrow.
        if (scrollPosition == 0) {
            MenuFragment.findButton(board, R.id.goLeft).setVisibility(View.INVISIBLE);
        } else {
            MenuFragment.findButton(board, R.id.goLeft).setVisibility(View.VISIBLE);
        }
    }
}
