package app.ui.dictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvibex.dictionary.FavoritesActivity;

/**
 * The user's word lists changed (a folder made, a favourite added or removed): the favourites are
 * read again.
 */
public class FolderCreatedReceiver extends BroadcastReceiver {

	public final FavoritesActivity activity;

	public FolderCreatedReceiver(FavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (FavoritesActivity.getFavourites(activity).isEditable()) {
			FavoritesActivity.reloadFavourites(activity);
		}
	}
}
