/*
 * Imports history and favorites from a previously installed package through its content provider,
 * then later fills in missing language codes. startImportIfInstalled checks a per-product state
 * kept in the "difs" preferences, confirms the old package exposes a provider with authority
 * "<package>.data" and queues the work on one background thread. run copies both tables and
 * records "imported". importUserData acts only after that state is set, migrates the copied rows
 * once and clears the "nf_" flag so the work is not repeated.
 */
package app.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;

import app.catalog.AppUtils;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.dictionary.DictionaryHolder;
import app.dictionary.Direction;

import com.torvibex.dictionary.LaunchApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImportTask implements Runnable {
	public final Context context;
	public final String packageName;
	public final Product dictionaryInfo;
	public final Handler handler;
	public final SharedPreferences prefs;
	/**
	 * Created lazily on the first import; its single thread runs queued imports one after another.
	 */
	public static ExecutorService executor;

	public ImportTask(Context context, Product dictionaryInfo, String packageName, SharedPreferences prefs) {
		this.context = context;
		this.dictionaryInfo = dictionaryInfo;
		this.packageName = packageName;
		this.prefs = prefs;
		// The handler binds to the looper of the thread that builds the task, so the callback
		// posted from run comes back to that thread.
		this.handler = new Handler();
	}

	public static Context getContext(ImportTask task) {
		return task.context;
	}

	public static void startImportIfInstalled(Context context) {
		Product dictionaryInfo = LaunchApplication.getCurrentProduct();
		if (LaunchApplication.isImportDisabled()) {
			return;
		}
		// try to find an old installation of the package and import its history/favorites
		SharedPreferences prefs = context.getSharedPreferences("difs", Context.MODE_PRIVATE);
		// The state stays null until a search has been made; "imported" and "not_installed" both
		// end the search for good.
		String state = prefs.getString("state_" + dictionaryInfo.productId, null);
		if ("imported".equals(state) || "not_installed".equals(state)) {
			return; // import already performed or old package is not installed
		}
		// searching package if not searched before
		// look up the old package name for the product
		String oldPackageName = ProductCatalog.getInstance().getProductTitle(LaunchApplication.getCurrentProduct());
		if (oldPackageName == null) {
			prefs.edit().putString("state_" + dictionaryInfo.productId, "not_installed").apply();
			return; // we don't know package name for such old application, and we can't import
		}
		PackageInfo packageInfo;
		try {
			// requesting list of application content providers
			packageInfo = context.getPackageManager().getPackageInfo(oldPackageName, PackageManager.GET_PROVIDERS);
		} catch (PackageManager.NameNotFoundException e) {
			prefs.edit().putString("state_" + dictionaryInfo.productId, "not_installed").apply();
			return;
		}
		//checking that found package has content provider with the expected authority
		if (packageInfo.providers == null) {
			// A package with no providers returns without storing a state, so the check repeats on
			// the next start.
			return;
		}
		boolean packageInstalled = false;
		for (ProviderInfo providerInfo : packageInfo.providers) {
			// Example: for an old package "a.b" the expected authority is "a.b.data".
			if ("%package_name%.data".replace("%package_name%", oldPackageName).equals(providerInfo.authority)) {
				packageInstalled = true;
				break;
			}
		}
		if (!packageInstalled) {
			return;
		}
		// running import task in separate thread
		if (null == executor) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.submit(new ImportTask(context, dictionaryInfo, oldPackageName, prefs));
	}

	public static void importUserData(Context context, DictionaryHolder dictionaries) {
		Product dictionaryInfo = LaunchApplication.getCurrentProduct();
		if (LaunchApplication.isImportDisabled()) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences("difs", Context.MODE_PRIVATE);
		String state = prefs.getString("state_" + dictionaryInfo.productId, null);
		// if we don't have import state, or state is not imported, or we already migrate history/favorites, return
		if (!"imported".equals(state) || !prefs.getBoolean("nf_" + dictionaryInfo.productId, true)) {
			return;
		}
		try {
			HistoryManager.migrate(context, dictionaries, true);
			FavouritesManager.migrate(context, dictionaries, true);
			updateLanguage(new HistoryManager(context), dictionaries);
			updateLanguage(new FavouritesManager(context), dictionaries);
			prefs.edit().putBoolean("nf_" + dictionaryInfo.productId, false).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the language column of non-folder rows that have none. With one direction, all such
	 * rows get its source code. With several, direction 0 is selected; rows in list 0 get its
	 * source code first and every remaining row gets its target code, e.g. source "en" and target
	 * "de" give list 0 rows "en" and the rest "de".
	 */
	public static void updateLanguage(ItemTable itemTable, DictionaryHolder dictionaries) {
		itemTable.open();
		try {
			ContentValues values = new ContentValues(1);
			SQLiteDatabase db;
			if (dictionaries.getDirections().size() == 1) {
				values.put("language", dictionaries.getDictionary().getDirection().source.isoCode);
				db = itemTable.database;
			} else {
				Direction d = dictionaries.getDictionary().setDirection(0).getDirection();
				values.put("language", d.source.isoCode);
				itemTable.database.update(itemTable.table, values, "language IS NULL AND list = 0 AND folder_flag=0", null);

				values.put("language", d.target.isoCode);
				db = itemTable.database;
			}
			// Only this last update decides the change notification, so rows changed solely by the
			// list 0 update do not trigger it.
			if (db.update(itemTable.table, values, "language IS NULL AND folder_flag=0", null) > 0) {
				AppUtils.notifyChanged(itemTable.context);
			}
		} finally {
			try {
				itemTable.close();
			} catch (Exception e) {
			}
		}
	}

	public final void readTable(String tableName, ItemTable itemTable) {
		itemTable.open();
		Cursor cursor = null;
		try {
			String authority = "%package_name%.data".replace("%package_name%", packageName);
			String tableUri = "content://" + authority + "/" + tableName;
			final ContentResolver cr = context.getContentResolver();
			cursor = cr.query(Uri.parse(tableUri), null, null, null, null);
			if (null != cursor) {
				itemTable.readCursor(cursor);
			}
		} finally {
			try {
				itemTable.close();
			} catch (Exception e) {
				// no-op
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void run() {
		try {
			// read old "favorites" and "history" tables from old package to new database
			readTable("history", new HistoryManager(context));
			readTable("favorites", new FavouritesManager(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The state is set to "imported" even when reading failed, so the provider import is not
		// attempted again.
		prefs.edit().putString("state_" + dictionaryInfo.productId, "imported").apply();
		// The callback is posted only after the state has been saved.
		handler.post(new ImportCallback(this));

	}
}
