package app.ui.dictionary;

import android.app.Activity;

import app.catalog.AppUtils;
import app.selection.ActivityType;

/**
 * Opens the history once its first-use tip is done with.
 */
public class HistoryResultListener implements Runnable {

	public final Activity activity;

	public HistoryResultListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppUtils.openScreen(null, activity, ActivityType.HISTORY, null);
	}
}
