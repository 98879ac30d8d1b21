package app.storage.legacy;

import android.content.Context;
import android.database.DatabaseUtils;

/**
 * Counts the entries of the old version's word lists; 0 where there is no old database.
 */
public class LegacyCounter {

	public final LegacyDatabase database;

	public LegacyCounter(Context context) {
		database = LegacyDatabase.exists(context) ? new LegacyDatabase(context).open() : null;
	}

	public int countItems(String table) {
		if (database == null) {
			return 0;
		}
		try {
			return (int) DatabaseUtils.queryNumEntries(database.db, table);
		} catch (android.database.sqlite.SQLiteException e) {
			// an old database without that list
			return 0;
		}
	}

	public void close() {
		if (database != null) {
			database.close();
		}
	}
}
