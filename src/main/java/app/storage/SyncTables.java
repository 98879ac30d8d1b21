package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.catalog2.Product;

/**
 * The database of one product's user word lists: one table per entry of tables, each with the
 * columns of ItemTable.
 */
public class SyncTables extends SQLiteOpenHelper {

    public static final int VERSION = 1;

    /** the synchronised tables: history first, then favorites */
    public static final String[] tables = {"history", "favorites"};

    public SyncTables(Context context, Product product) {
        super(context, "items_" + product.productId, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : tables) {
            db.execSQL(ItemTable.createSql(table));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
