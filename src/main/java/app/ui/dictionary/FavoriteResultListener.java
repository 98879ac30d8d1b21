package app.ui.dictionary;

import android.app.Activity;

import app.catalog.AppUtils;
import app.selection.ActivityType;

/**
 * Opens the favourites once their first-use tip is done with.
 */
public class FavoriteResultListener implements Runnable {

	public final Activity activity;

	public FavoriteResultListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppUtils.openScreen(null, activity, ActivityType.FAVORITES, null);
	}
}
