/*
 * Listens to every global layout pass of the window's decor view and, until a hint has been used,
 * treats a shrunken visible frame as an open keyboard. It then fits the question image to the
 * remaining height and records on the activity that the keyboard is shown.
 */
package app.wordgame.ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.torvibex.container.games.PictureQuizActivity;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public final PictureQuizActivity activity;
	public final Window window;

	public KeyboardVisibilityListener(PictureQuizActivity activity, Window window) {
		this.activity = activity;
		this.window = window;
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(r);
		int screenHeight = r.height();
		if(!PictureQuizActivity.isHintUsed(activity)) {
			// visible frame below 90% of the display height: the soft keyboard takes the rest
			if( screenHeight < (int)(activity.getResources().getDisplayMetrics().heightPixels * 0.9)) {
				PictureQuizActivity.applyQuestionImageSize(activity, screenHeight);
				PictureQuizActivity.setKeyboardShown(activity, true);
			}
		}
	}
}
