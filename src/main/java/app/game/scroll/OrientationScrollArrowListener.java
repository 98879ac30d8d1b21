/*
 * Keeps the board's left and right scroll arrows in step with a horizontal scroll view. It sizes
 * the visible menu by the host's current orientation.
 */
package app.game.scroll;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import org.torrinex.dictionaries.R;

public class OrientationScrollArrowListener implements ViewTreeObserver.OnScrollChangedListener {
    public final MenuFragment board;
    public final HorizontalScrollView scrollView;

    public OrientationScrollArrowListener(MenuFragment board, HorizontalScrollView scrollView) {
        this.board = board;
        this.scrollView = scrollView;
    }

    @Override
    public void onScrollChanged() {
        int scrollPosition = scrollView.getScrollX();
        // The orientation is read from the host's resources on every scroll event, so a rotation
        // changes which menu width is used without registering again.
        int menuWidth = MenuFragment.getHost(board).getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT
                ? MenuFragment.getPortraitMenuWidth(board) : MenuFragment.getLandscapeMenuWidth(board);
        // The right arrow hides once the visible span, less edge padding on both sides, reaches
        // the board width. For example, menu 800 plus scroll 300 minus padding 2×20 gives 1060,
        // which hides it for a 1000-wide board.
        if (menuWidth + scrollPosition - MenuFragment.getEdgePadding(board) * 2
                >= MenuFragment.getBoardView(board).getWidth()) {
            MenuFragment.findButton(board, R.id.goRight).setVisibility(View.INVISIBLE);
        } else {
            MenuFragment.findButton(board, R.id.goRight).setVisibility(View.VISIBLE);
        }
        // The left arrow shows whenever the view is scrolled away from the start.
        if (scrollPosition == 0) {
            MenuFragment.findButton(board, R.id.goLeft).setVisibility(View.INVISIBLE);
        } else {
            MenuFragment.findButton(board, R.id.goLeft).setVisibility(View.VISIBLE);
        }
    }
}
