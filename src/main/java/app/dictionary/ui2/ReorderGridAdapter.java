/*
 * Feeds the reorderable grid fragment. The base word-list adapter gives items by position; this
 * subclass answers with the fragment as its WordViewOptions and with a new placeholder cell.
 */
package app.dictionary.ui2;

import android.view.View;
import android.view.ViewGroup;

import app.dictionary.WordViewOptions;
import app.dictionary.adapter.AbstractWordListAdapter;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;

/**
 * The cells of the reorderable grid: the words of the dictionary's current level as cards.
 */
public class ReorderGridAdapter extends AbstractWordListAdapter {
    public final ReorderGridFragment fragment;

    public ReorderGridAdapter(ReorderGridFragment fragment, ActionBarActivity activity, Dictionary dictionary, int listIndex, int count,
                       boolean hasSubwords) {
        super(activity, dictionary, listIndex, count, hasSubwords);
        this.fragment = fragment;
    }

    @Override
    public WordViewOptions getSource() {
        return fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are ignored, so every call builds a fresh placeholder from the word at
        // that position.
        return createPlaceholder(activity, position, getWordItem(position));
    }
}
