package app.dictionary.ui;

import com.torvibex.dictionary.NotesActivity;

/** The "yes" of a notes question: the deletion runs, and the list shows what is left. */
public class NotesConfirmRunnable implements Runnable {

    public final NotesActivity activity;
    public final Runnable action;

    public NotesConfirmRunnable(NotesActivity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        action.run();
        NotesActivity.reload(activity);
    }
}
