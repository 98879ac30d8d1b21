/*
 * Shares one reference-counted writable SQLite handle per product. getInstance builds a manager
 * around a SyncTables helper, acquire opens the database on the first reference and hands out a
 * token with it, and release closes the database once every handed-out token has come back.
 * Callers must pass each token back exactly once; unknown or repeated tokens are ignored.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import app.catalog2.Product;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

	/**
	 * Token numbers count up from the smallest int value and are shared by all managers.
	 */
	public static int tokenCounter = Integer.MIN_VALUE;

	public static Map<Product, DatabaseManager> instances = Collections.emptyMap();

	public final Set<Integer> openTokens = new HashSet<Integer>();

	public final SQLiteOpenHelper helper;
	public SQLiteDatabase database;

	public DatabaseManager(SyncTables helper) {
		this.helper = helper;
	}

	public static synchronized DatabaseManager getInstance(Context context, Product dictionaryInfo) {
		DatabaseManager instance = instances.get(dictionaryInfo);
		if (instance == null) {
			instance = new DatabaseManager(new SyncTables(context, dictionaryInfo));
			// The whole map is replaced by a one-entry map, so a later lookup for any other
			// product creates a fresh manager.
			Map<Product, DatabaseManager> instancesCopy = Collections.singletonMap(dictionaryInfo, instance);
			instances = instancesCopy;
		}
		return instance;
	}

	public final AtomicInteger refCount = new AtomicInteger(0);

	public synchronized Pair<SQLiteDatabase, Integer> acquire() {
		// Only the first holder opens the database; later holders get the handle already stored in
		// the field.
		if (refCount.incrementAndGet() == 1) {
			// Opening new database
			database = helper.getWritableDatabase();
		}
		SQLiteDatabase resultDatabase = database;
		Integer databaseToken = tokenCounter++;
		openTokens.add(databaseToken);
		return new Pair<SQLiteDatabase, Integer>(resultDatabase, databaseToken);
	}

	public synchronized void release(Integer token) {
		// A null, unknown or already returned token changes nothing, so the count cannot be pushed
		// down twice by the same token.
		if (token == null || !openTokens.contains(token)) {
			return;
		}
		openTokens.remove(token);
		// The database closes only when the count drops back to zero, e.g. after two acquires the
		// first release leaves it open and the second closes it.
		if (refCount.decrementAndGet() == 0) {
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
	}
}
