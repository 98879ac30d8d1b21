/*
 * Removes a subfolder, named by the folder item's word, from the folder the screen shows; the path
 * is the folder stack's names, read when run and not when built.
 */
package app.ui.dictionary;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.FavoritesActivity;

/**
 * Deletes a folder of the folder shown, with everything in it.
 */
public class DeleteFolderRunnable implements Runnable {

	public final FavoritesActivity activity;
	public final WordItem folder;

	public DeleteFolderRunnable(FavoritesActivity activity, WordItem folder) {
		this.activity = activity;
		this.folder = folder;
	}

	@Override
	public void run() {
		FavoritesActivity.getFavourites(activity).removeFolder(FavoritesActivity.getFolderStack(activity).names,
				folder.getWord());
	}
}
