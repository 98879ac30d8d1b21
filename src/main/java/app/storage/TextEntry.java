package app.storage;

import java.util.HashSet;

/**
 * A word row of a user word list: the word's stored key, the list it was read in and its index
 * there. The index may be looked up again when the dictionary changed (see
 * HistoryCursorAdapter.resolveItem).
 */
public class TextEntry extends StorageEntry {

    /** the stored key of the word (see ItemTable.join) */
    public final String word;
    /** the index of the word list the word was read in */
    public final int list;
    /** the word's index in its list, -1 when it is not known */
    public int refIndex;
    /** the ISO code of the word's language, or null */
    public final String language;
    /** the texts the key holds (see ItemTable.getVariants) */
    public final HashSet<String> tags;

    public TextEntry(long id, String name, String path, long time, String word, int list, int refIndex,
                     String language) {
        super(id, name, path, time, EntryKind.Word);
        this.word = word;
        this.list = list;
        this.refIndex = refIndex;
        this.language = language;
        this.tags = new HashSet<String>(ItemTable.getVariants(word));
    }
}
