package app.storage;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * The notes table. Its observers (Dao.DaoObserver) are told of every change.
 */
public class NotesDao extends BaseDaoImpl<Note, Long> {

    public NotesDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Note.class);
    }

    /**
     * The note on the entry at index of the word list, or null.
     */
    public Note find(int listIndex, int index) throws SQLException {
        return queryBuilder().where().eq(Note.COLUMN_LIST_INDEX, listIndex).and().eq(Note.COLUMN_WORD_INDEX, index)
                .queryForFirst();
    }

    /**
     * Stores the text as the note on the entry, replacing the one it had; an empty text removes
     * the note.
     */
    public void save(int listIndex, int index, int globalIndex, String word, String text) throws SQLException {
        Note note = find(listIndex, index);
        if (text == null || text.trim().isEmpty()) {
            if (note != null) {
                delete(note);
            }
            return;
        }
        if (note == null) {
            note = new Note(listIndex, index, globalIndex, word);
        }
        note.text = text;
        note.modified = System.currentTimeMillis();
        createOrUpdate(note);
    }
}
