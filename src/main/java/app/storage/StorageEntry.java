package app.storage;

/**
 * One row of a user word list table (history or favourites, see ItemTable) as it was read: a
 * folder, or a word (then a TextEntry). AppUtils.readEntry reads one from a cursor.
 */
public class StorageEntry {

    public enum EntryKind {
        Word,
        Folder
    }

    public final long id;
    /** the text the row is shown under: a folder's name or a word's text */
    public final String name;
    /** the folder the row is in, "" for the root */
    public final String path;
    /** when the row was written, in milliseconds */
    public final long time;
    public final EntryKind kind;

    public StorageEntry(long id, String name, String path, long time, EntryKind kind) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.time = time;
        this.kind = kind;
    }

    public EntryKind getKind() {
        return kind;
    }
}
