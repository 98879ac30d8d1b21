package app.ui.export;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import app.catalog.AppUtils;
import app.storage.FavouritesManager;
import app.storage.ItemTable;
import app.storage.StorageEntry;
import app.storage.TextEntry;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.torvibex.dictionary.FavoritesActivity;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * Exports the favourites of a folder, with the folders in it, as text: one line per word (with
 * its translation where the dictionary has the word) under a line per folder. The text is put
 * together in the background and then handed to the app the user shares it with.
 */
public class ExportController {

	public static final int REQUEST_EXPORT = 0x6578;

	public final FavoritesActivity activity;
	public final FavouritesManager favourites;
	/** the export being put together, or null */
	public ExportTask task;

	public ExportController(FavoritesActivity activity, FavouritesManager favourites) {
		this.activity = activity;
		this.favourites = favourites;
	}

	public boolean isExporting() {
		return task != null;
	}

	/**
	 * Exports the folder given by the names from the root down.
	 */
	public void exportFolders(List<String> folders, Dictionary dictionary) {
		task = new ExportTask(this, new ArrayList<String>(folders), dictionary);
		task.execute();
	}

	public void cancelExport() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}

	/**
	 * True for the result of the share screen an export opened.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == REQUEST_EXPORT;
	}

	/**
	 * The lines of a folder and the folders in it, read from the open favourites table.
	 */
	public void appendFolder(StringBuilder text, List<String> folders, Dictionary dictionary, String indent) {
		final List<String> subfolders = new ArrayList<String>();
		final Cursor cursor = favourites.buildQuery(folders, FavoritesActivity.SortOrder.ALPHABET_SORT_ASC);
		try {
			while (cursor.moveToNext()) {
				final StorageEntry entry = AppUtils.readEntry(cursor);
				if (entry.getKind() == StorageEntry.EntryKind.Folder) {
					subfolders.add(entry.name);
					continue;
				}
				final TextEntry word = (TextEntry) entry;
				text.append(indent).append(ItemTable.cleanWord(word.word));
				final WordItem item = dictionary != null && word.refIndex >= 0 ? dictionary.getWordItem(word.list, word.refIndex) : null;
				if (item != null && item.getSecondaryText() != null) {
					text.append(" - ").append(item.getSecondaryText());
				}
				text.append('\n');
			}
		} finally {
			cursor.close();
		}
		for (String name : subfolders) {
			text.append(indent).append(name).append(":\n");
			final List<String> path = new ArrayList<String>(folders);
			path.add(name);
			appendFolder(text, path, dictionary, indent + "  ");
		}
	}

	/** Shares the text put together. */
	public void share(String text) {
		final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.shdd_favorites_title))
				.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivityForResult(Intent.createChooser(send, activity.getString(R.string.menu_export)), REQUEST_EXPORT);
	}

	public static class ExportTask extends AsyncTask<Void, Void, String> {
		public final ExportController controller;
		public final List<String> folders;
		public final Dictionary dictionary;

		public ExportTask(ExportController controller, List<String> folders, Dictionary dictionary) {
			this.controller = controller;
			this.folders = folders;
			this.dictionary = dictionary;
		}

		@Override
		protected String doInBackground(Void... params) {
			final StringBuilder text = new StringBuilder();
			controller.appendFolder(text, folders, dictionary, "");
			return text.toString();
		}

		@Override
		protected void onPostExecute(String text) {
			if (controller.task == this) {
				controller.task = null;
				controller.share(text);
			}
		}
	}
}
