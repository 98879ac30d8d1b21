/*
 * Removes one favourite through the activity's favourites manager, which is looked up each time
 * run is called rather than when the runnable is built.
 */
package app.ui.dictionary;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.FavoritesActivity;

/**
 * Deletes one word from the favourites.
 */
public class DeleteWordRunnable implements Runnable {

	public final FavoritesActivity activity;
	public final WordItem item;

	public DeleteWordRunnable(FavoritesActivity activity, WordItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {
		FavoritesActivity.getFavourites(activity).remove(item);
	}
}
