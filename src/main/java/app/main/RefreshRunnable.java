package app.main;

import com.torvibex.ActionBarActivity;

/**
 * Posted when a screen resumes: reopens the current dictionary if it has become available.
 */
public class RefreshRunnable implements Runnable {

	public final ActionBarActivity activity;

	public RefreshRunnable(ActionBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ActionBarActivity.refreshDictionaryFor(activity);
	}
}
