package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.AppSettings;
import app.catalog.AppUtils;
import app.dictionary.DictionaryHolder;

import com.evrivo.core.WordItem;

/**
 * The history table of the current product: the words whose articles were read, the last read
 * first. A word read again moves to the top; the oldest words go once there are more than the
 * brand config keeps (AppSettings.getMaxHistory). Changes are broadcast (AppUtils.notifyChanged).
 */
public class HistoryManager extends ItemTable {

    public HistoryManager(Context context) {
        super(context, SyncTables.tables[0]);
    }

    /**
     * Looks the history words up in the holder's dictionary (see ItemTable.resolveWords).
     */
    public static void migrate(Context context, DictionaryHolder holder, boolean all) {
        new HistoryManager(context).resolveWords(holder, all);
    }

    /**
     * The words of the history, the last read first. Opens the table, which stays open for the
     * cursor until close.
     */
    public Cursor query() {
        open();
        return database.query(table, null, COLUMN_FOLDER_FLAG + " = 0", null, null, null,
                COLUMN_TIME + " DESC, " + COLUMN_ID + " DESC");
    }

    /**
     * Writes the item's word at the top of the history; a word read before leaves its old place.
     */
    public void addItem(WordItem item) {
        if (item == null || item.getWord() == null) {
            return;
        }
        final boolean wasOpen = isOpen();
        open();
        try {
            database.insertWithOnConflict(table, null, toValues(item), SQLiteDatabase.CONFLICT_REPLACE);
            // keeps the newest getMaxHistory words
            database.delete(table, COLUMN_FOLDER_FLAG + " = 0 AND " + COLUMN_ID + " NOT IN (SELECT " + COLUMN_ID
                    + " FROM " + table + " WHERE " + COLUMN_FOLDER_FLAG + " = 0 ORDER BY " + COLUMN_TIME + " DESC, "
                    + COLUMN_ID + " DESC LIMIT ?)", new String[] {String.valueOf(AppSettings.getInstance().getMaxHistory())});
        } finally {
            if (!wasOpen) {
                close();
            }
        }
        AppUtils.notifyChanged(context);
    }

    /**
     * A word of the history read again: it becomes the newest.
     */
    public void moveToTop(WordItem item) {
        addItem(item);
    }

    /**
     * Takes the item's word out of the history.
     */
    public void removeItem(WordItem item) {
        if (item == null || item.getWord() == null) {
            return;
        }
        final boolean wasOpen = isOpen();
        open();
        try {
            database.delete(table, COLUMN_WORD + " = ? AND " + COLUMN_FOLDER_FLAG + " = 0", new String[] {item.getWord()});
        } finally {
            if (!wasOpen) {
                close();
            }
        }
        AppUtils.notifyChanged(context);
    }

    /**
     * Empties the history.
     */
    public void clear() {
        final boolean wasOpen = isOpen();
        open();
        try {
            database.delete(table, COLUMN_FOLDER_FLAG + " = 0", null);
        } finally {
            if (!wasOpen) {
                close();
            }
        }
        AppUtils.notifyChanged(context);
    }

    /** list index plus SEPARATOR plus word key of each word of the history, or null before load */
    public java.util.HashSet<String> cache;

    /**
     * Opens the table and reads the words it holds, for contains.
     */
    public HistoryManager load() {
        cache = readWordKeys();
        return this;
    }

    /**
     * Whether the item's word was read (is in the history), as of load.
     */
    public boolean contains(WordItem item) {
        return item != null && item.getWord() != null && cache != null
                && cache.contains(cacheKey(item.getListIndex(), item.getWord()));
    }

    @Override
    public void close() {
        cache = null;
        super.close();
    }
}
