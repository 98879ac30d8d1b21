package app.main;

import com.torvibex.ActionBarActivity;

/**
 * Posted when a screen starts: shows a dialog that waits for the user (an expiry notice), once
 * the screen can show dialogs.
 */
public class ShowDialogRunnable implements Runnable {

	public final ActionBarActivity activity;
	public final boolean firstStart;

	public ShowDialogRunnable(ActionBarActivity activity, boolean firstStart) {
		this.activity = activity;
		this.firstStart = firstStart;
	}

	@Override
	public void run() {
		if (!activity.isFinishing())
			activity.showPendingDialog();
	}
}
