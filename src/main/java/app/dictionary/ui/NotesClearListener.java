package app.dictionary.ui;

import android.view.View;

import app.dictionary.adapter.SelectionHelper;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.NotesActivity;

/** A long tap on a row of the notes list asks whether to delete that note. */
public class NotesClearListener implements SelectionHelper.ItemLongClickListener {

    public final NotesActivity activity;

    public NotesClearListener(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(SelectionHelper helper, View view, int position, long id) {
        final WordItem item = NotesActivity.adapterOf(activity).getWordItem(position);
        NotesActivity.confirmClear(activity, item);
        return true;
    }
}
