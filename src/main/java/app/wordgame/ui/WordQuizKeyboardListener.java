/*
 * Global-layout callback that measures the window's visible frame. The first time that height
 * drops below 75% of the display height, it calls WordQuizActivity.advanceProgress with the height
 * and sets the loading flag, which stops later callbacks from repeating the call. Example: on a
 * 2000-pixel display the threshold is 1500, so a visible height of 1100 triggers advanceProgress
 * with 1100 once.
 */
package app.wordgame.ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.torvibex.container.games.WordQuizActivity;

// Records the visible height once the soft keyboard first shrinks the window below three quarters of the screen.
public class WordQuizKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final WordQuizActivity activity;
    public final Window window;

    public WordQuizKeyboardListener(WordQuizActivity activity, Window window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        int visibleHeight = visibleFrame.height();
        if (!WordQuizActivity.isLoading(activity)) {
            int threshold = (int) (0.75
                    * activity.getResources().getDisplayMetrics().heightPixels);
            if (visibleHeight < threshold) {
                WordQuizActivity.advanceProgress(activity, visibleHeight);
                WordQuizActivity.setLoading(activity, true);
            }
        }
    }
}
