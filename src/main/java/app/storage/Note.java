package app.storage;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The reader's note on an entry of the current product: kept under the entry's word list and its
 * index there (as the article menu looks it up), with the word it was written for.
 */
@DatabaseTable(tableName = "notes")
public class Note {

    public static final String COLUMN_LIST_INDEX = "list_index";
    public static final String COLUMN_WORD_INDEX = "word_index";

    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField(columnName = COLUMN_LIST_INDEX, uniqueCombo = true)
    public int listIndex;

    @DatabaseField(columnName = COLUMN_WORD_INDEX, uniqueCombo = true)
    public int wordIndex;

    /** the entry's index across the base's lists */
    @DatabaseField(columnName = "global_index")
    public int globalIndex;

    @DatabaseField(columnName = "word")
    public String word;

    @DatabaseField(columnName = "text")
    public String text;

    /** when the note was last saved, in milliseconds */
    @DatabaseField(columnName = "modified")
    public long modified;

    /** for ORMLite */
    public Note() {
    }

    public Note(int listIndex, int wordIndex, int globalIndex, String word) {
        this.listIndex = listIndex;
        this.wordIndex = wordIndex;
        this.globalIndex = globalIndex;
        this.word = word;
    }
}
