package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.dictionary.DictionaryHolder;

import com.evrivo.core.WordItem;

import java.util.HashSet;

/**
 * The favorites table of the current product. After load, membership is answered from the set of
 * favourite words read at that time and kept up to date by add and remove.
 */
public class FavouritesManager extends ItemTable {

    /** list index plus SEPARATOR plus word key of each favourite word, or null before load */
    public HashSet<String> cache;

    public FavouritesManager(Context context) {
        super(context, SyncTables.tables[1]);
    }

    /**
     * Looks the favourite words up in the holder's dictionary (see ItemTable.resolveWords).
     */
    public static void migrate(Context context, DictionaryHolder holder, boolean all) {
        new FavouritesManager(context).resolveWords(holder, all);
    }

    /**
     * Opens the table and reads the words it holds.
     */
    public FavouritesManager load() {
        cache = readWordKeys();
        return this;
    }

    /**
     * Whether the item's word is a favourite in any folder. The table must be open.
     */
    public boolean contains(WordItem item) {
        if (item == null || item.getWord() == null) {
            return false;
        }
        if (cache != null) {
            return cache.contains(cacheKey(item.getListIndex(), item.getWord()));
        }
        final Cursor cursor = database.query(table, new String[] {COLUMN_ID},
                COLUMN_FOLDER_FLAG + " = 0 AND " + COLUMN_WORD + " = ? AND " + COLUMN_LIST + " = ?",
                new String[] {item.getWord(), String.valueOf(item.getListIndex())}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds the item's word to the root folder; a word already there is replaced.
     */
    public void add(WordItem item) {
        final ContentValues values = toValues(item);
        database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (cache != null) {
            cache.add(cacheKey(item.getListIndex(), item.getWord()));
        }
    }

    /**
     * Removes the item's word from every folder.
     */
    public void remove(WordItem item) {
        database.delete(table,
                COLUMN_FOLDER_FLAG + " = 0 AND " + COLUMN_WORD + " = ? AND " + COLUMN_LIST + " = ?",
                new String[] {item.getWord(), String.valueOf(item.getListIndex())});
        if (cache != null) {
            cache.remove(cacheKey(item.getListIndex(), item.getWord()));
        }
    }

    @Override
    public void close() {
        cache = null;
        super.close();
    }

    /** the folder the screen shows, as stored in the path column ("" for the root) */
    public String folderPath = "";

    /** the stored path of a folder given by the names from the root down */
    public static String pathOf(java.util.List<String> folders) {
        return join(folders.toArray(new String[0]));
    }

    public void setFolderPath(java.util.List<String> folders) {
        folderPath = pathOf(folders);
    }

    /**
     * The rows of a folder given by the names from the root down, its folders first, in the order
     * given. The table must be open.
     */
    public Cursor buildQuery(java.util.List<String> folders, com.torvibex.dictionary.FavoritesActivity.SortOrder order) {
        final String orderBy;
        switch (order) {
            case ALPHABET_SORT_DESC:
                orderBy = COLUMN_NAME + " COLLATE NOCASE DESC";
                break;
            case DATE_SORT_ASC:
                orderBy = COLUMN_TIME + " ASC, " + COLUMN_ID + " ASC";
                break;
            case DATE_SORT_DESC:
                orderBy = COLUMN_TIME + " DESC, " + COLUMN_ID + " DESC";
                break;
            default:
                orderBy = COLUMN_NAME + " COLLATE NOCASE ASC";
                break;
        }
        return database.query(table, null, COLUMN_PATH + " = ?", new String[] {pathOf(folders)}, null, null,
                COLUMN_FOLDER_FLAG + " DESC, " + orderBy);
    }

    /** whether the favourites can be changed now: the table is open */
    public boolean isEditable() {
        return isOpen();
    }

    /**
     * Whether the item's word is in the folder of the stored path (null for any folder). The
     * table must be open.
     */
    public boolean containsWord(WordItem item, String path) {
        if (path == null) {
            return contains(item);
        }
        final Cursor cursor = database.query(table, new String[] {COLUMN_ID},
                COLUMN_FOLDER_FLAG + " = 0 AND " + COLUMN_WORD + " = ? AND " + COLUMN_LIST + " = ? AND " + COLUMN_PATH + " = ?",
                new String[] {item.getWord(), String.valueOf(item.getListIndex()), path}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Whether the folder given by the names from the root down has a folder of the name. The
     * table must be open.
     */
    public boolean containsFolder(java.util.List<String> parent, String name) {
        final Cursor cursor = database.query(table, new String[] {COLUMN_ID},
                COLUMN_FOLDER_FLAG + " = 1 AND " + COLUMN_NAME + " = ? AND " + COLUMN_PATH + " = ?",
                new String[] {name, pathOf(parent)}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Makes a folder of the name in the folder given by the names from the root down (see
     * addFolder(String, List)) and tells the screens.
     */
    public void addFolder(java.util.List<String> parent, String name) {
        addFolder(name, parent);
        notifyChanged();
    }

    /**
     * Removes a folder of the folder given by the names from the root down, with all it holds.
     * The table must be open.
     */
    public void removeFolder(java.util.List<String> parent, String name) {
        final java.util.List<String> folder = new java.util.ArrayList<String>(parent);
        folder.add(name);
        final String path = pathOf(folder);
        database.delete(table, COLUMN_FOLDER_FLAG + " = 1 AND " + COLUMN_NAME + " = ? AND " + COLUMN_PATH + " = ?",
                new String[] {name, pathOf(parent)});
        // the rows of the folder and of the folders in it
        database.delete(table, COLUMN_PATH + " = ? OR substr(" + COLUMN_PATH + ", 1, ?) = ?",
                new String[] {path, String.valueOf(path.length() + SEPARATOR.length()), path + SEPARATOR});
        if (cache != null) {
            load();
        }
        app.catalog.AppUtils.notifyChanged(context);
    }

    /**
     * Removes all favourites and folders. The table must be open.
     */
    public void clear() {
        database.delete(table, null, null);
        if (cache != null) {
            cache.clear();
        }
        app.catalog.AppUtils.notifyChanged(context);
    }

    /** what an import into these favourites works on while it runs; null when none runs */
    public Object importData;

    /**
     * Adds the item's word to the folder given by the names from the root down (opening the
     * table); false when the folder already holds it.
     */
    public boolean addWord(WordItem item, java.util.List<String> folders) {
        open();
        final ContentValues values = toValues(item);
        values.put(COLUMN_PATH, pathOf(folders));
        final boolean added = database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
        if (added && cache != null) {
            cache.add(cacheKey(item.getListIndex(), item.getWord()));
        }
        return added;
    }

    /**
     * Makes a folder of the name in the folder given by the names from the root down (opening the
     * table), telling nobody; false when it is there already.
     */
    public boolean addFolder(String name, java.util.List<String> folders) {
        open();
        final ContentValues values = new ContentValues();
        values.put(COLUMN_WORD, name);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_PATH, pathOf(folders));
        values.put(COLUMN_FOLDER_FLAG, 1);
        values.put(COLUMN_TIME, System.currentTimeMillis());
        return database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * Removes all favourites and folders (opening the table), telling nobody.
     */
    public void reset() {
        open();
        database.delete(table, null, null);
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Reads the favourite words again (see load).
     */
    public void reload() {
        load();
    }

    /**
     * Tells the screens that the favourites changed.
     */
    public void notifyChanged() {
        app.catalog.AppUtils.notifyChanged(context);
    }
}
