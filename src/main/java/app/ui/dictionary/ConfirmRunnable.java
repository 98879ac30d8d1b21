package app.ui.dictionary;

import com.torvibex.dictionary.FavoritesActivity;

/**
 * A deletion the user confirmed: it is done, then the favourites are shown again and the article
 * pane is told.
 */
public class ConfirmRunnable implements Runnable {

	public final FavoritesActivity activity;
	public final Runnable action;

	public ConfirmRunnable(FavoritesActivity activity, Runnable action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		action.run();
		FavoritesActivity.reloadFavourites(activity);
		activity.supportInvalidateOptionsMenu();
		FavoritesActivity.notifyTranslationFragment(activity);
	}
}
