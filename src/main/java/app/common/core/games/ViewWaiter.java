/*
 * Handles a tap on Hangman's exit button: the keyboard of the game's input field is hidden, then a
 * dialog asking whether to leave the game is shown.
 */
package app.common.core.games;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import app.common.util.AppUtils;
import app.wordgame.ui.ExitConfirmDialog;

import com.torvibex.container.games.HangManActivity;

/** Hangman's exit button: the keyboard hides and the question whether to leave the game shows. */
public class ViewWaiter implements View.OnClickListener {
	public final HangManActivity activity;
	public final ImageView exitButton;

	public ViewWaiter(HangManActivity activity, ImageView exitButton) {
		this.activity = activity;
		this.exitButton = exitButton;
	}

	@Override
	public void onClick(View view) {
		AppUtils.hideKeyboard(HangManActivity.getInputEdit(activity));
		final Dialog dialog = new ExitConfirmDialog(activity);
		// Not cancelable, so back or a tap outside can't dismiss it and the player has to answer
		// it.
		dialog.setCancelable(false);
		dialog.show();
	}
}
