package app.core.dictionary.storage;

import android.widget.Toast;

import com.torvibex.dictionary.FavoritesActivity;

import org.torrinex.dictionaries.R;

/**
 * Checks the name of a new folder of the folder the favourites screen shows: it may not be empty
 * nor name a folder that is there already; the user is told why a name is refused.
 */
public class FolderValidator {

	public final FavoritesActivity activity;

	public FolderValidator(FavoritesActivity activity) {
		this.activity = activity;
	}

	public boolean validate(String name) {
		final int error;
		if (name.isEmpty()) {
			error = R.string.folder_name_empty;
		} else if (FavoritesActivity.getFavourites(activity).containsFolder(FavoritesActivity.getFolderStack(activity).names, name)) {
			error = R.string.folder_name_exists;
		} else {
			return true;
		}
		Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
		return false;
	}
}
