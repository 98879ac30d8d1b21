package app.main;

import com.torvibex.ActionBarActivity;

/**
 * Ends the exit warning's grace period: after it, the next back press warns again.
 */
public class ExitTask implements Runnable {

	public final ActionBarActivity activity;

	public ExitTask(ActionBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ActionBarActivity.exitWarningShown = false;
	}
}
