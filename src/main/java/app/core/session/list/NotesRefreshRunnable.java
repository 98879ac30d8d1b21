package app.core.session.list;

import java.sql.SQLException;

/** On the screen's thread: the notes list reads the notes again and shows them. */
public class NotesRefreshRunnable implements Runnable {

    public final NotesAdapter adapter;

    public NotesRefreshRunnable(NotesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            adapter.load();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }
}
