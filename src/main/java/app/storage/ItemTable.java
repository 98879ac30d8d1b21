package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import app.dictionary.DictionaryHolder;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * One table of the current product's user word lists (history or favorites), opened through the
 * product's shared database. Rows are words or folders; a word is stored under its key, the joined
 * parts of its text (see join).
 */
public class ItemTable {

    /** separates the parts of a stored word key */
    public static final String SEPARATOR = "\u001f";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_WORD = "word";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_LIST = "list";
    public static final String COLUMN_INDEX = "ref_index";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_FOLDER_FLAG = "folder_flag";
    public static final String COLUMN_TIME = "time";

    public final Context context;
    public final String table;
    public SQLiteDatabase database;
    public Integer token;

    public ItemTable(Context context, String table) {
        this.context = context;
        this.table = table;
    }

    public static String createSql(String table) {
        return "CREATE TABLE IF NOT EXISTS " + table + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_WORD + " TEXT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_LANGUAGE + " TEXT, "
                + COLUMN_LIST + " INTEGER DEFAULT 0, "
                + COLUMN_INDEX + " INTEGER DEFAULT -1, "
                + COLUMN_PATH + " TEXT DEFAULT '', "
                + COLUMN_FOLDER_FLAG + " INTEGER DEFAULT 0, "
                + COLUMN_TIME + " INTEGER DEFAULT 0, "
                + "UNIQUE (" + COLUMN_WORD + ", " + COLUMN_LIST + ", " + COLUMN_PATH + ", "
                + COLUMN_FOLDER_FLAG + "))";
    }

    /**
     * Opens the current product's database; returns this for chaining.
     */
    public ItemTable open() {
        if (database == null) {
            final Pair<SQLiteDatabase, Integer> acquired = DatabaseManager
                    .getInstance(context, LaunchApplication.getCurrentProduct()).acquire();
            database = acquired.first;
            token = acquired.second;
        }
        return this;
    }

    public void close() {
        if (database != null) {
            DatabaseManager.getInstance(context, LaunchApplication.getCurrentProduct()).release(token);
            database = null;
            token = null;
        }
    }

    public boolean isOpen() {
        return database != null;
    }

    public static String cacheKey(int list, String word) {
        return list + SEPARATOR + word;
    }

    /**
     * Opens the table and reads the words it holds: list index plus SEPARATOR plus word key of
     * each (see cacheKey).
     */
    public HashSet<String> readWordKeys() {
        open();
        final HashSet<String> words = new HashSet<String>();
        final Cursor cursor = database.query(table, new String[] {COLUMN_LIST, COLUMN_WORD},
                COLUMN_FOLDER_FLAG + " = 0", null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                words.add(cacheKey(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return words;
    }

    /**
     * The values of a word row for the item: its key, text, list and index, at the root folder.
     */
    public static ContentValues toValues(WordItem item) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_WORD, item.getWord());
        values.put(COLUMN_NAME, item.getWord());
        values.put(COLUMN_LIST, item.getListIndex());
        values.put(COLUMN_INDEX, item.getIndex());
        values.put(COLUMN_PATH, "");
        values.put(COLUMN_FOLDER_FLAG, 0);
        values.put(COLUMN_TIME, System.currentTimeMillis());
        return values;
    }

    /**
     * Copies rows of another word list (an old app's export, with a "Word" column) into this
     * table as root-level words. The table must be open.
     */
    public void readCursor(Cursor cursor) {
        final int wordColumn = cursor.getColumnIndex("Word");
        if (wordColumn < 0 || !cursor.moveToFirst()) {
            return;
        }
        do {
            final String word = cursor.getString(wordColumn);
            if (!TextUtils.isEmpty(word)) {
                final ContentValues values = new ContentValues();
                values.put(COLUMN_WORD, word);
                values.put(COLUMN_NAME, word);
                values.put(COLUMN_PATH, "");
                values.put(COLUMN_FOLDER_FLAG, 0);
                values.put(COLUMN_TIME, System.currentTimeMillis());
                database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } while (cursor.moveToNext());
    }

    /**
     * Looks the stored words up in the holder's current dictionary and stores the list and index
     * found; a word the dictionary lacks keeps index -1. With all, every word row is looked up
     * again, otherwise only rows without an index, such as rows read from an old app.
     */
    public void resolveWords(DictionaryHolder holder, boolean all) {
        final Dictionary dictionary = holder.getDictionary();
        if (dictionary == null) {
            return;
        }
        open();
        try {
            final String selection = COLUMN_FOLDER_FLAG + " = 0" + (all ? "" : " AND " + COLUMN_INDEX + " < 0");
            final Cursor cursor = database.query(table, new String[] {COLUMN_ID, COLUMN_WORD}, selection,
                    null, null, null, null);
            try {
                final ContentValues values = new ContentValues(2);
                while (cursor.moveToNext()) {
                    final String word = extractWord(cursor.getString(1));
                    if (word == null) {
                        continue;
                    }
                    values.put(COLUMN_LIST, dictionary.getCurrentListIndex());
                    values.put(COLUMN_INDEX, dictionary.findWord(word));
                    database.updateWithOnConflict(table, values, COLUMN_ID + " = ?",
                            new String[] {cursor.getString(0)}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            } finally {
                cursor.close();
            }
        } finally {
            close();
        }
    }

    /**
     * Joins the parts of a word key, leaving out null parts. For example {"colour", "color"}
     * gives "colour" + SEPARATOR + "color".
     */
    public static String join(String[] parts) {
        final StringBuilder key = new StringBuilder();
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            if (key.length() > 0) {
                key.append(SEPARATOR);
            }
            key.append(part);
        }
        return key.toString();
    }

    /**
     * The parts of a stored word key; a key without separator is its own only part.
     */
    public static List<String> getVariants(String key) {
        if (key == null) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(key.split(SEPARATOR, -1)));
    }

    /**
     * Part number index of the key, or null when the key has fewer parts.
     */
    public static String extractVariant(String key, int index) {
        final List<String> variants = getVariants(key);
        return index < variants.size() ? variants.get(index) : null;
    }

    /**
     * The word of a stored key, its first part.
     */
    public static String extractWord(String key) {
        return key != null ? getVariants(key).get(0) : null;
    }

    /**
     * The word of a stored key as it is shown: its first part without surrounding spaces.
     */
    public static String cleanWord(String key) {
        final String word = extractWord(key);
        return word != null ? word.trim() : "";
    }
}
