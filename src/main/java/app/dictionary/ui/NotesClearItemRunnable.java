/*
 * Looks up one entry's note by the item's list index and word index, and deletes it. An entry
 * without a note leaves the table unchanged.
 */
package app.dictionary.ui;

import app.catalog.AppUtils;
import app.storage.Note;
import app.storage.NotesDao;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.NotesActivity;

import java.sql.SQLException;

/** Deletes the note on the item's entry. */
public class NotesClearItemRunnable implements Runnable {

    public final NotesActivity activity;
    public final WordItem item;

    public NotesClearItemRunnable(NotesActivity activity, WordItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            final NotesDao notes = AppUtils.getNotesDbHelper(activity).getDao();
            final Note note = notes.find(item.getListIndex(), item.getIndex());
            if (note != null) {
                notes.delete(note);
            }
        } catch (SQLException e) {
            // An SQL failure in either the lookup or the delete is printed and shown in an error
            // dialog on the activity.
            e.printStackTrace();
            AppUtils.showErrorDialog(activity, e.getMessage());
        }
    }
}
