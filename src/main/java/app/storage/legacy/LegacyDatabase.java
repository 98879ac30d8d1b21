package app.storage.legacy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The word lists of the app's old version: the database "items" with the tables history_items and
 * favorites_items (column Word), opened for reading as it is.
 */
public class LegacyDatabase {

	public static final String NAME = "items";

	public final Context context;
	public SQLiteDatabase db;

	public LegacyDatabase(Context context) {
		this.context = context;
	}

	public static File getFile(Context context) {
		return context.getDatabasePath(NAME);
	}

	public static boolean exists(Context context) {
		return getFile(context).isFile();
	}

	public LegacyDatabase open() {
		db = SQLiteDatabase.openDatabase(getFile(context).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		return this;
	}

	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
