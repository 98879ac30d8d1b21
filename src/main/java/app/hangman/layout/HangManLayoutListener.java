/*
 * On each global layout pass, reads the window's visible display frame; the first pass that finds
 * the activity's size not yet applied sets the size from the activity's initial size and raises
 * the applied flag.
 */
package app.hangman.layout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.torvibex.container.evrivo_games.HangManActivity;

public class HangManLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final HangManActivity activity;

    public final Window window;

    public HangManLayoutListener(HangManActivity activity, Window window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        View contentView = window.getDecorView();
        contentView.getWindowVisibleDisplayFrame(r);

        r.height();
        // The flag limits the resize to one run; the initial size times 1.0, cast to int,
        // truncates toward zero, so 480 stays 480.
        if (!HangManActivity.isSizeApplied(activity)) {
            int proportion = (int) (HangManActivity.getInitialSize(activity) * 1.0);
            HangManActivity.setSize(activity, proportion);
            HangManActivity.setSizeApplied(activity, true);
        }
    }
}
