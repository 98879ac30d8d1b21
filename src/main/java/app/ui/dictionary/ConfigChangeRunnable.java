package app.ui.dictionary;

import com.torvibex.dictionary.FavoritesActivity;

/**
 * Opens the sort popup again after the screen was laid out anew (it was closed for the change).
 */
public class ConfigChangeRunnable implements Runnable {

	public final FavoritesActivity activity;

	public ConfigChangeRunnable(FavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			FavoritesActivity.openFilterPopup(activity);
		}
	}
}
