package app.wordgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** The close button of the results (and the "yes" of the exit question): the dialog and the game's screen close. */
public class ExitListener implements View.OnClickListener {
	public final Dialog dialog;
	public final Activity activity;

	public ExitListener(Dialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.finish();
	}
}
