/*
 * Handles a tap on the game's exit control by hiding the soft keyboard and then showing an exit
 * confirmation dialog for the picture quiz activity.
 */
package app.wordgame.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.catalog.AppUtils;

import com.torvibex.container.games.PictureQuizActivity;

import org.torrinex.dictionaries.R;

public class PictureQuizExitListener implements View.OnClickListener {

	public final PictureQuizActivity activity;

	public PictureQuizExitListener(PictureQuizActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the exit_from_game view found inside the clicked view, or
		// the clicked view itself if it has that id.
		imm.hideSoftInputFromWindow(v.findViewById(R.id.exit_from_game).getWindowToken(), 0);

		Dialog dialog = new ExitConfirmDialog(activity);
		// Non-cancelable, so back and outside taps cannot dismiss it and the player must answer
		// the dialog.
		dialog.setCancelable(false);
		dialog.show();
	}
}
