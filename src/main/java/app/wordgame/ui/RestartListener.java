package app.wordgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/** The restart button of the results: a new game of the same kind begins at its first question. */
public class RestartListener implements View.OnClickListener {
	public final Dialog dialog;
	public final Activity activity;
	public final int launchType;

	public RestartListener(Dialog dialog, Activity activity, int launchType) {
		this.dialog = dialog;
		this.activity = activity;
		this.launchType = launchType;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.startActivity(new Intent(activity, NewGameListener.gameClass(launchType)));
		activity.finish();
	}
}
