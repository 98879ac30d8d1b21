package app.main;

import com.torvibex.ActionBarActivity;

import app.common.util.AppUtils;

/**
 * Runs when a screen pauses: the soft keyboard goes down with it.
 */
public class ResumeRunnable implements Runnable {

	public final ActionBarActivity activity;

	public ResumeRunnable(ActionBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.getCurrentFocus() != null)
			AppUtils.hideKeyboard(activity.getCurrentFocus());
	}
}
