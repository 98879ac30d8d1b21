/*
 * Global-layout callback that measures the window's visible frame. The first time that height
 * drops below 90% of the display height, it passes the height to HangManActivity.layoutViews and
 * sets the game-over flag, and that flag stops later callbacks from repeating the layout. Example:
 * on a 2000-pixel display the threshold is 1800, so a visible height of 1200 triggers the layout
 * once.
 */
package app.wordgame.ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.torvibex.container.games.HangManActivity;

// Records the visible height once the soft keyboard first shrinks the window below 90% of the screen.
public class HangManKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final HangManActivity activity;
    public final Window window;

    public HangManKeyboardListener(HangManActivity activity, Window window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        int visibleHeight = visibleFrame.height();
        if (!HangManActivity.isGameOver(activity)) {
            int threshold = (int) (0.9
                    * activity.getResources().getDisplayMetrics().heightPixels);
            if (visibleHeight < threshold) {
                HangManActivity.layoutViews(activity, visibleHeight);
                HangManActivity.setGameOver(activity, true);
            }
        }
    }
}
