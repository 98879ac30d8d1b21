package app.ui.dictionary;

import android.database.DataSetObserver;

import com.torvibex.dictionary.FavoritesActivity;

/**
 * The favourites list changed: its empty message, the menu and the row of the article shown
 * follow.
 */
public class FavoritesDataObserver extends DataSetObserver {

	public final FavoritesActivity activity;

	public FavoritesDataObserver(FavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		FavoritesActivity.refreshEmptyView(activity);
		activity.supportInvalidateOptionsMenu();
		FavoritesActivity.syncSelection(activity);
	}
}
