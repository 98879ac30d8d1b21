package app.wordgame.ui;

import android.app.Activity;
import android.app.Dialog;

/** The "yes" of the question whether to leave the game: the dialog closes and the game's screen too. */
public class AutoCommitTask extends ExitListener {
	public AutoCommitTask(Dialog dialog, Activity activity) {
		super(dialog, activity);
	}
}
