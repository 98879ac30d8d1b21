package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.catalog.AppUtils;
import app.dictionary.DialogLauncher;

import com.evrivo.core.WordItem;

/**
 * The spelling game's word list and statistics: one row per word and language with the sound to
 * play, the counts of correct and wrong answers, and whether the word is selected for practice.
 */
public class GameDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "spelling";
    public static final int VERSION = 1;
    public static final String TABLE = "spell_statistics";

    public static final String COLUMN_WORD = "word";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_SOUND_TYPE = "soundtype";
    public static final String COLUMN_CORRECT = "countcorrect";
    public static final String COLUMN_WRONG = "countwrong";
    public static final String COLUMN_SELECTED = "selected";

    public enum SortOrder {
        ALPHABET(COLUMN_WORD + " COLLATE NOCASE"),
        /** the least often answered right first */
        ACCURACY("CAST(" + COLUMN_CORRECT + " AS REAL) / MAX(1, " + COLUMN_CORRECT + " + " + COLUMN_WRONG + ")");

        public final String orderBy;

        SortOrder(String orderBy) {
            this.orderBy = orderBy;
        }
    }

    public final Context context;
    public SQLiteDatabase database;

    public GameDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + COLUMN_WORD + " TEXT NOT NULL, "
                + COLUMN_LANGUAGE + " TEXT NOT NULL, "
                + COLUMN_SOUND_TYPE + " INTEGER DEFAULT 0, "
                + COLUMN_CORRECT + " INTEGER DEFAULT 0, "
                + COLUMN_WRONG + " INTEGER DEFAULT 0, "
                + COLUMN_SELECTED + " INTEGER DEFAULT 0, "
                + "PRIMARY KEY (" + COLUMN_WORD + ", " + COLUMN_LANGUAGE + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Opens the database for writing; returns this for chaining. The queries below open it again
     * when it was closed in between, as the results screen does after reading a row.
     */
    public GameDatabase open() {
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
        return this;
    }

    @Override
    public synchronized void close() {
        database = null;
        super.close();
    }

    /**
     * The key under which the one-time update of the spelling list is recorded in
     * PrefStore.Spelling; removing it makes the update run again.
     */
    public static String getUpdateKey() {
        return "spelling_update";
    }

    /**
     * The selection of the row of one word in one language; its arguments are the word and the
     * language.
     */
    public static final String WORD_SELECTION = COLUMN_WORD + " = ? AND " + COLUMN_LANGUAGE + " = ?";

    /**
     * The rows matching the selection, in the given order or unordered for null.
     */
    public Cursor query(String selection, SortOrder order) {
        return query(selection, null, order);
    }

    /**
     * The rows matching the selection with its arguments, in the given order or unordered for null.
     */
    public Cursor query(String selection, String[] selectionArgs, SortOrder order) {
        open();
        return database.query(TABLE, null, selection, selectionArgs, null, null,
                order != null ? order.orderBy : null);
    }

    public static ContentValues createValues(String word, String language, int soundType,
                                             int correct, int wrong, boolean selected) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_WORD, word);
        values.put(COLUMN_LANGUAGE, language);
        values.put(COLUMN_SOUND_TYPE, soundType);
        values.put(COLUMN_CORRECT, correct);
        values.put(COLUMN_WRONG, wrong);
        values.put(COLUMN_SELECTED, selected ? 1 : 0);
        return values;
    }

    /**
     * Number of words of the language selected for practice.
     */
    public int getWordCount(String language) {
        open();
        return (int) DatabaseUtils.queryNumEntries(database, TABLE,
                COLUMN_LANGUAGE + " = ? AND " + COLUMN_SELECTED + " = 1", new String[] {language});
    }

    /**
     * Selects the word for practice, or deselects it when it is selected; returns whether it is
     * selected now. A word without a row gets one with no answers counted and the given sound.
     */
    public boolean toggleSelected(String word, String language, int soundType) {
        open();
        final String[] args = {word, language};
        final Cursor cursor = database.query(TABLE, new String[] {COLUMN_SELECTED},
                COLUMN_WORD + " = ? AND " + COLUMN_LANGUAGE + " = ?", args, null, null, null);
        final boolean selected;
        try {
            if (!cursor.moveToFirst()) {
                database.insert(TABLE, null, createValues(word, language, soundType, 0, 0, true));
                selected = true;
            } else {
                selected = cursor.getInt(0) != 1;
                final ContentValues values = new ContentValues();
                values.put(COLUMN_SELECTED, selected ? 1 : 0);
                database.update(TABLE, values, COLUMN_WORD + " = ? AND " + COLUMN_LANGUAGE + " = ?", args);
            }
        } finally {
            cursor.close();
        }
        notifyChanged();
        return selected;
    }

    /**
     * Tells the screens that show user word lists that the spelling list changed.
     */
    public void notifyChanged() {
        AppUtils.notifyChanged(context);
    }

    /**
     * The one-time update of the Chinese spelling list: each stored word is replaced by its base
     * form from the morphology, where it has one; a word whose base form is stored already is
     * dropped.
     */
    public void update(app.dictionary.DictionaryLookup lookup) {
        open();
        final String language = app.dictionary.Language.Chinese.isoCode;
        final java.util.List<String> words = new java.util.ArrayList<String>();
        final Cursor cursor = database.query(TABLE, new String[] {COLUMN_WORD},
                COLUMN_LANGUAGE + " = ?", new String[] {language}, null, null, null);
        try {
            while (cursor.moveToNext())
                words.add(cursor.getString(0));
        } finally {
            cursor.close();
        }
        for (String word : words) {
            final app.forms.BaseForm[] forms = lookup.root.engine.getBaseForms(word);
            if (forms == null || forms.length == 0 || forms[0].baseForm == null || forms[0].baseForm.equals(word))
                continue;
            final ContentValues values = new ContentValues();
            values.put(COLUMN_WORD, forms[0].baseForm);
            database.updateWithOnConflict(TABLE, values, COLUMN_WORD + " = ? AND " + COLUMN_LANGUAGE + " = ?",
                    new String[] {word, language}, SQLiteDatabase.CONFLICT_IGNORE);
            database.delete(TABLE, COLUMN_WORD + " = ? AND " + COLUMN_LANGUAGE + " = ?", new String[] {word, language});
        }
        notifyChanged();
    }

    /**
     * The language a word is kept under in the spelling list: the ISO code of the source language
     * of the direction the item was read in, or null when the item has none.
     */
    public static String languageOf(WordItem item) {
        return item.getDirection() != null && item.getDirection().source != null
                ? item.getDirection().source.isoCode : null;
    }

    /**
     * The item the spelling list keeps for an article's item: the word of the entry the item
     * stands for (a search result stands for an entry of its dictionary), in the direction of that
     * entry, with the index of the word in the spelling base of its language (the sound played
     * for it; -1 where no opened base of the session has the word). Null without an item.
     */
    public static WordItem toSpellingItem(WordItem item, DialogLauncher launcher) {
        if (item == null) {
            return null;
        }
        final com.evrivo.core.Dictionary dictionary = launcher != null ? launcher.getDictionary() : null;
        final WordItem entry = dictionary != null ? dictionary.resolveItem(item) : item;
        final WordItem spelling = new WordItem()
                .setWord(entry.getWord() != null ? ItemTable.cleanWord(entry.getWord()) : null)
                .setDirection(entry.getDirection() != null ? entry.getDirection() : item.getDirection())
                .setListIndex(entry.getListIndex())
                .setIndex(entry.getIndex());
        spelling.soundIndex = -1;
        final String language = languageOf(spelling);
        if (launcher != null && launcher.manager != null && spelling.getWord() != null) {
            for (app.dictionary.search.WordPicker picker : launcher.manager.pickers) {
                if (picker.engine != null && picker.dictionaryName.equals(language)) {
                    spelling.soundIndex = picker.findWordIndex(spelling.getWord());
                    if (spelling.soundIndex >= 0) {
                        break;
                    }
                }
            }
        }
        return spelling;
    }

    /**
     * Whether the item's word is in the spelling list: it has a row in its language and is
     * selected for practice.
     */
    public boolean contains(WordItem item) {
        final String language = item != null ? languageOf(item) : null;
        if (language == null || item.getWord() == null) {
            return false;
        }
        open();
        final Cursor cursor = database.query(TABLE, new String[] {COLUMN_SELECTED},
                COLUMN_WORD + " = ? AND " + COLUMN_LANGUAGE + " = ?", new String[] {item.getWord(), language},
                null, null, null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the item's word in its language, selected for practice or not. A word that has a row
     * keeps its counts of answers unless resetCounts; a new row starts with none. The item's sound
     * is stored with it.
     */
    public void add(WordItem item, boolean resetCounts, boolean selected) {
        final String language = languageOf(item);
        if (language == null || item.getWord() == null) {
            return;
        }
        open();
        final String[] args = {item.getWord(), language};
        final Cursor cursor = database.query(TABLE, new String[] {COLUMN_CORRECT, COLUMN_WRONG},
                COLUMN_WORD + " = ? AND " + COLUMN_LANGUAGE + " = ?", args, null, null, null);
        try {
            final boolean keep = cursor.moveToFirst() && !resetCounts;
            database.insertWithOnConflict(TABLE, null, createValues(item.getWord(), language, item.getSoundIndex(),
                    keep ? cursor.getInt(0) : 0, keep ? cursor.getInt(1) : 0, selected), SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            cursor.close();
        }
        notifyChanged();
    }

    /**
     * Counts an answer to the item's word in its language: one more correct or wrong. A word
     * without a row gets one, selected for practice or not; a stored word keeps its selection.
     */
    public void addResult(WordItem item, boolean correct, boolean selected) {
        final String language = languageOf(item);
        if (language == null || item.getWord() == null) {
            return;
        }
        open();
        final String[] args = {item.getWord(), language};
        final Cursor cursor = database.query(TABLE, new String[] {COLUMN_CORRECT, COLUMN_WRONG, COLUMN_SELECTED},
                COLUMN_WORD + " = ? AND " + COLUMN_LANGUAGE + " = ?", args, null, null, null);
        try {
            final ContentValues values;
            if (cursor.moveToFirst()) {
                values = createValues(item.getWord(), language, item.getSoundIndex(),
                        cursor.getInt(0) + (correct ? 1 : 0), cursor.getInt(1) + (correct ? 0 : 1), cursor.getInt(2) == 1);
            } else {
                values = createValues(item.getWord(), language, item.getSoundIndex(), correct ? 1 : 0, correct ? 0 : 1, selected);
            }
            database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            cursor.close();
        }
        notifyChanged();
    }

    /**
     * Takes the item's word out of the spelling list; its counts of answers stay for the
     * statistics.
     */
    public void remove(WordItem item) {
        final String language = languageOf(item);
        if (language == null || item.getWord() == null) {
            return;
        }
        open();
        final ContentValues values = new ContentValues();
        values.put(COLUMN_SELECTED, 0);
        database.update(TABLE, values, COLUMN_WORD + " = ? AND " + COLUMN_LANGUAGE + " = ?",
                new String[] {item.getWord(), language});
        notifyChanged();
    }

    /** Told of the statistics rows of a scan, one by one. */
    public interface ResultListener {
        void onResult(app.spelling.WordStat stat);
    }

    /**
     * The statistics of the row the cursor stands at (a row of query: all columns).
     */
    public static app.spelling.WordStat readWordStat(Cursor cursor) {
        return new app.spelling.WordStat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_WORD)),
                cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SOUND_TYPE)),
                cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CORRECT)),
                cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_WRONG)),
                cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SELECTED)) == 1);
    }

    /**
     * The statistics of the words of the language; with selectedOnly, of those selected for
     * practice only.
     */
    public java.util.ArrayList<app.spelling.WordStat> queryStats(String language, boolean selectedOnly) {
        open();
        final java.util.ArrayList<app.spelling.WordStat> stats = new java.util.ArrayList<app.spelling.WordStat>();
        final Cursor cursor = database.query(TABLE, null,
                COLUMN_LANGUAGE + " = ?" + (selectedOnly ? " AND " + COLUMN_SELECTED + " = 1" : ""),
                new String[] {language}, null, null, SortOrder.ALPHABET.orderBy);
        try {
            while (cursor.moveToNext()) {
                stats.add(readWordStat(cursor));
            }
        } finally {
            cursor.close();
        }
        return stats;
    }

    /**
     * Tells the listener of the rows whose word has an index in the spelling base from start to
     * end (both included), by ascending index.
     */
    public void scanWords(ResultListener listener, int start, int end) {
        open();
        final Cursor cursor = database.query(TABLE, null, COLUMN_SOUND_TYPE + " BETWEEN ? AND ?",
                new String[] {String.valueOf(start), String.valueOf(end)}, null, null, COLUMN_SOUND_TYPE + " ASC");
        try {
            while (cursor.moveToNext()) {
                listener.onResult(readWordStat(cursor));
            }
        } finally {
            cursor.close();
        }
    }
}
