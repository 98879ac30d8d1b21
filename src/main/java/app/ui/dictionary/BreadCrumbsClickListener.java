package app.ui.dictionary;

import android.view.View;

import com.torvibex.dictionary.FavoritesActivity;

/**
 * The bread crumbs of the favourites: a tap goes up one folder, as Back does.
 */
public class BreadCrumbsClickListener implements View.OnClickListener {

	public final FavoritesActivity activity;

	public BreadCrumbsClickListener(FavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FavoritesActivity.navigateUp(activity);
	}
}
