/*
 * Handles data left by an older installation: leftover sound and base files, and an old items
 * database. showMigrationPrompt scans storage for matching files, records where they were found
 * under the dialog tag's key and shows a dialog; handleDialogResult then deletes those files on a
 * positive answer. migrate opens the current product's engine, resolves each legacy history and
 * favorites word against it and writes the results into the given database, then removes the old
 * database file and moves an ads flag into the settings.
 */
package app.storage.legacy;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.catalog.DownloadLocation;
import app.catalog.DownloadManager;
import app.catalog.DownloadManager.DownloadStatus;
import app.catalog.EngineState;
import app.catalog.PrefStore;
import app.dialog.CommonDialog;
import app.dialog.DialogTags;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;
import app.catalog2.ProductKey;
import app.common.util.ResourceUtils;
import app.dictionary.DictionaryStore;
import app.dictionary.StoragePaths;
import app.storage.ItemTable;
import app.storage.SyncTables;

import com.torvibex.container.SettingsActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.torrinex.dictionaries.R;

public class LegacyMigration {

	public static BroadcastReceiver createReceiver(FragmentActivity activity, DialogTags tag) {
		return new AutoCommitTask(activity, tag);
	}

	public static SharedPreferences getPrefs() {
		return PrefStore.open(LaunchApplication.instance, PrefStore.Bases, true);
	}

	/**
	 * Sound files are matched by the comma-separated old base names of the first catalog product,
	 * base files by that product's main file code; other tags do nothing.
	 */
	public static void clearDeletedFlags(boolean clear, DialogTags tag) {
		switch (tag) {
		case TAG_HAS_OLD_SOUND:
			String oldBasesName = ProductKey.getOldBasesName(ProductCatalog.getInstance().getProductList().get(0));
			findLegacyFiles(clear, tag, "sound_deleted_tag", oldBasesName == null ? null : oldBasesName.split(","));
			break;
		case TAG_HAS_OLD_BASE:
			findLegacyFiles(clear, tag, "base_deleted_tag", new String[]{ProductCatalog.getInstance().getProductList().get(0).getMainFile().productCode});
		}
	}

	/**
	 * On a positive answer the files are deleted and the tag's key removed, so the prompt does not
	 * come back; any other button leaves everything in place and returns false.
	 */
	public static boolean handleDialogResult(DialogTags tag, int result) {
		if (Dialog.BUTTON_POSITIVE == result) {
			clearDeletedFlags(true, tag);
			getPrefs().edit().remove(String.valueOf(tag)).apply();
			return true;
		}
		return false;
	}

	/**
	 * Returns true at once if the pref key exists. In clear mode the key is written before
	 * scanning, so later calls for the same key return early and the scan is not repeated. A file
	 * matches when its name starts with a trimmed entry and ends in ".prc" or ".sdc"; clear mode
	 * deletes every match and returns false, otherwise the first match stores its folder under the
	 * tag key and returns true.
	 */
	public static boolean findLegacyFiles(boolean clear, DialogTags dialogTags, String pref, String[] filesList) {
		if (getPrefs().contains(pref)) {
			return true;
		}
		if (clear) {
			getPrefs().edit().putString(pref, "").apply();
		}
		// first known storage path, falling back to the external storage directory
		ArrayList<String> paths = StoragePaths.storagePaths;
		String storagePath;
		// The assignment inside the condition switches to the fallback list when the primary one
		// is empty; only if both are empty is the external storage directory used.
		if (paths.isEmpty() && (paths = StoragePaths.fallbackPaths).isEmpty()) {
			storagePath = Environment.getExternalStorageDirectory().getPath();
		} else {
			storagePath = paths.get(0);
		}
		String rootPath = storagePath + "/PONS";
		// Two folders are searched: a fixed subfolder of the storage path and the app's own files
		// directory.
		List<String> pathsList = Arrays.asList(rootPath, LaunchApplication.instance.getFilesDir().getAbsolutePath());
		// A null name list counts as found, without scanning.
		if (null == filesList) {
			return true;
		}
		for (String path : pathsList) {
			File legacyDir = new File(path);
			if (!legacyDir.exists()) {
				continue;
			}
			File[] filesArray = legacyDir.listFiles();
			if (null == filesArray) {
				continue;
			}
			for (File file : filesArray) {
				for (String string : filesList) {
					if (file.getName().startsWith(string.trim())
						&& (file.getName().endsWith(".prc") || file.getName().endsWith(".sdc"))) {
						if (clear) {
							file.delete();
						} else {
							getPrefs().edit().putString(String.valueOf(dialogTags), path).apply();
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns an opened engine for the current product's main file, or null when that file is
	 * neither bundled nor downloaded, when its download location is not in the normal state, or
	 * when opening throws.
	 */
	public static JNIEngine openEngine() {
		final JNIEngine engine = new JNIEngine();
		final Product product = LaunchApplication.getCurrentProduct();
		final ProductFile productFile = product.getMainFile();
		DownloadStatus ds = DownloadManager.getInstance().getStatus(product, productFile);
		if (!ds.isAnyOf(DownloadStatus.ASSETS, DownloadStatus.DOWNLOADED)) {
			return null;
		}

		try {
			if (ds == DownloadStatus.ASSETS) {
				String apkPath = app.common.util.AppUtils.getApkPath(LaunchApplication.instance);
				// A bundled file is read straight from the APK, starting at the file's offset
				// inside it.
				long startOffset = ProductFile.getStartOffset(LaunchApplication.instance, productFile);
				engine.open(apkPath, startOffset, 0L);
			} else {
				DownloadLocation dl = DownloadManager.getInstance().getDownloadLocation(productFile);
				if (dl.state != EngineState.NORMAL) {
					engine.close();
					return null;
				}
				File file = new File(dl.path);

				// reuse the engine of an already opened dictionary
				if (LaunchApplication.instance.getDialogLauncher().getDictionary() != null) {
					return LaunchApplication.instance.getDialogLauncher().getDictionary().getEngine();
				} else {
					engine.open(file.getAbsolutePath(), 0L, 0L);
				}
			}
			return engine;
		} catch (Exception e) {
			e.printStackTrace();
			engine.close();
			return null;
		}
	}

	public static void showMigrationPrompt(FragmentActivity activity, DialogTags tag) {
		clearDeletedFlags(false, tag);
		// The key exists only if the scan above, or an earlier one, found files for this tag.
		if (getPrefs().contains(String.valueOf(tag))) {
			CommonDialog res = null;
			switch (tag) {
			case TAG_HAS_OLD_SOUND:
				res = AppUtils.showWarningDialog(activity, ResourceUtils.getStringById(R.string.found_old_sounds), tag);
				break;
			case TAG_HAS_OLD_BASE:
				res = AppUtils.showInfoDialog(activity, ResourceUtils.getStringById(R.string.found_old_base), tag);
				break;
			default:
				return;
			}
			// The receiver is attached to the dialog so the user's answer reaches the activity;
			// unknown tags have already returned before this point.
			res.registerReceiver(activity, createReceiver(activity, tag));
		}
	}

	public void migrate(SQLiteDatabase gooDb) {
		LegacyCounter legacyCounter = null;
		Dictionary dictionary = null;
		try {
			JNIEngine engine = openEngine();
			if (engine == null) {
				// Returning here still runs the finally block but skips everything after it, so
				// the old file stays and the migration stays marked as required.
				return;
			}
			dictionary = new Dictionary(LaunchApplication.instance, engine, null, null, "migratedict");
			legacyCounter = new LegacyCounter(LaunchApplication.instance);
			for (String table : SyncTables.tables) {
				int count = -1;
				switch (table) {
				case "history":
					count = legacyCounter.countItems("history_items");
					break;
				case "favorites":
					count = legacyCounter.countItems("favorites_items");
					break;
				}
				// Items are copied only for tables whose legacy counterpart has at least one row;
				// any other table name keeps -1 and is skipped.
				if (count > 0) {
					copyTable(dictionary, table, gooDb);
				}
			}
		} finally {
			if (legacyCounter != null) {
				legacyCounter.close();
			}
			if (dictionary != null) {
				dictionary.close();
			}
		}
		// Runs only after both tables were processed; the relative path names the old "items"
		// database in the app's data folder.
		new File("data/data/" + LaunchApplication.instance.getPackageName() + "/databases/items").delete();

		// hand the stored ads flag over to the settings and drop the old key
		SharedPreferences srtPrefs = AppUtils.getDefaultPreferences();
		// The stored flag defaults to true when absent, and the old key is removed after being
		// handed over.
		SettingsActivity.setAdsAgreed(srtPrefs.getBoolean("key_ads_agree", true));
		srtPrefs.edit().remove("key_ads_agree").apply();
		DictionaryStore.setMigrationRequired(false);
	}

	/**
	 * Reads every row of "<table>_items" from the legacy database and writes a row into the
	 * same-named table of gooDb for each word found in the dictionary; words found in no direction
	 * are skipped. All three resources are closed in finally even if a lookup throws.
	 */
	public final void copyTable(Dictionary dictionary, String table, SQLiteDatabase gooDb) {
		String item = table + "_items";
		LegacyDatabase legacyDatabase = new LegacyDatabase(LaunchApplication.instance);
		Cursor cursor = null;
		ItemTable destTable = null;
		try {
			legacyDatabase.open();
			cursor = legacyDatabase.db.query(item, null, null, null, null, null, null);
			destTable = new ItemTable(LaunchApplication.instance, table);
			destTable.open();
			if (cursor != null && cursor.moveToFirst()) {
				int counter = 0;
				while (counter < cursor.getCount()) {
					String word = cursor.getString(cursor.getColumnIndex("Word"));
					WordItem wordItem = null;

					// look the word up in each direction until it is found
					for (int i = 0; i < dictionary.getDirectionCount(); i++) {
						dictionary.setDirection(i);
						JNIEngine engine = dictionary.getEngine();
						int[] variants = {0};
						String[] words = {word};
						final int index = engine.nativeEngine.getWordByVariants(engine.getHandle(), variants, words, true);
						// -1 means the engine has no entry for the word in the current direction.
						if (index != -1) {
							wordItem = dictionary.getWordItem(word, index, false, false);
							break;
						}
					}

					if (wordItem != null) {
						ContentValues cv = ItemTable.toValues(wordItem);
						// Replace on conflict overwrites a word already present instead of failing
						// the insert.
						gooDb.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
					}
					cursor.moveToNext();
					counter++;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (destTable != null) {
				destTable.close();
			}
			if (legacyDatabase.db != null) {
				legacyDatabase.db.close();
			}
		}
	}
}
