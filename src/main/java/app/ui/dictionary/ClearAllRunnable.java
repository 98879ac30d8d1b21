/*
 * Deletes every favourite and folder by clearing what FavoritesActivity.getFavourites returns for
 * the activity.
 */
package app.ui.dictionary;

import com.torvibex.dictionary.FavoritesActivity;

/**
 * Deletes all favourites and folders.
 */
public class ClearAllRunnable implements Runnable {

	public final FavoritesActivity activity;

	public ClearAllRunnable(FavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FavoritesActivity.getFavourites(activity).clear();
	}
}
