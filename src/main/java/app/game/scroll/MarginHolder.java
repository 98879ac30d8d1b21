package app.game.scroll;

import android.view.View;
import android.widget.FrameLayout;

/**
 * A move of a view on the board for MarginAnimation: the params' width and height stand for the
 * left and top margins at the start and at the end.
 */
public class MarginHolder {

	public final View view;
	public final FrameLayout.LayoutParams startParams;
	public final FrameLayout.LayoutParams endParams;

	public MarginHolder(View view, FrameLayout.LayoutParams startParams, FrameLayout.LayoutParams endParams) {
		this.view = view;
		this.startParams = startParams;
		this.endParams = endParams;
	}
}
