/*
 * Turns the rows of the notes table into dictionary entries and serves them to the list: the
 * constructor switches the base adapter to a custom list and fills items at once, and each later
 * load empties and refills items. Count, row lookup and binding all read items, so the list only
 * changes after a load.
 */
package app.core.session.list;

import android.view.View;

import app.AppSettings;
import app.catalog.AppUtils;
import app.dictionary.WordViewOptions;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.adapter.ItemViewHolder;
import app.storage.Note;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.torvibex.ActionBarActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * The entries of the current product that have a note, by their headword: the rows of the notes
 * list. load reads them again from the notes table.
 */
public class NotesAdapter extends DictionaryItemAdapter {

    public final List<WordItem> items = new ArrayList<>();

    public NotesAdapter(ActionBarActivity activity, Dictionary dictionary) throws SQLException {
        super(activity, dictionary);
        mode = ListMode.CUSTOM_LIST;
        load();
    }

    /**
     * Load does not notify the list itself; a caller must call notifyDataSetChanged afterwards, as
     * NotesRefreshRunnable does.
     */
    public final void load() throws SQLException {
        items.clear();
        for (Note note : AppUtils.getNotesDbHelper(activity).getDao().queryBuilder().orderBy("word", true).query()) {
            final WordItem item = dictionary.getWordItem(note.listIndex, note.wordIndex);
            // A note whose list and word indices no longer resolve to an entry is skipped, so the
            // count can be lower than the number of notes.
            if (item != null) {
                items.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WordItem getWordItem(int position) {
        return items.get(position);
    }

    @Override
    public View createView() {
        return inflater.inflate(R.layout.list_dict_item, null);
    }

    @Override
    public void bindView(int position, ItemViewHolder holder, WordItem item) {
        AppSettings.getInstance().bindDictionaryItem(holder, item, getSource(), dictionary);
    }

    @Override
    public WordViewOptions getSource() {
        // The rows have no icon to tap.
        return null;
    }
}
