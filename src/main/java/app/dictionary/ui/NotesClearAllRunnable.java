/*
 * Runs a delete builder that has no where clause, which removes every row of the notes table. An
 * SQL failure is printed and shown in an error dialog on the activity.
 */
package app.dictionary.ui;

import app.catalog.AppUtils;

import com.torvibex.dictionary.NotesActivity;

import java.sql.SQLException;

/** Deletes every note of the current product. */
public class NotesClearAllRunnable implements Runnable {

    public final NotesActivity activity;

    public NotesClearAllRunnable(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            AppUtils.getNotesDbHelper(activity).getDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
            AppUtils.showErrorDialog(activity, e.getMessage());
        }
    }
}
