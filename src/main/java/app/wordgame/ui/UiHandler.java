package app.wordgame.ui;

import android.app.Dialog;
import android.view.View;

/** The "no" of the question whether to leave the game: the dialog closes and the game goes on. */
public class UiHandler implements View.OnClickListener {
	public final Dialog dialog;

	public UiHandler(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
