package app.game.scroll;

import android.content.pm.ActivityInfo;
import android.view.View;

import org.torrinex.dictionaries.R;

/**
 * Unlocks the orientation and restores the arrows and the menu item once the layout has settled.
 */
public class RestoreLayoutRunnable implements Runnable {
    public final MenuFragment board;

    public RestoreLayoutRunnable(MenuFragment board) {
        this.board = board;
    }

    @Override
    public void run() {
        // Any exception silently skips the remaining steps, leaving the arrows and the menu item
        // as they were.
        try {
            MenuFragment.getHostActivity(board).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            MenuFragment.setLayoutRestored(board, true);
            MenuFragment.getMenuItem(board).setVisible(true);
            // The right arrow shows only if the board is wider than the panel. The left
            // arrow is hidden, as at scroll position zero.
            if (MenuFragment.getBoardView(board).getWidth() <= MenuFragment.getPanelWidth(board)) {
                MenuFragment.findButton(board, R.id.goRight).setVisibility(View.INVISIBLE);
            } else {
                MenuFragment.findButton(board, R.id.goRight).setVisibility(View.VISIBLE);
            }
            MenuFragment.findButton(board, R.id.goLeft).setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            /* ignore */
        }
    }
}
