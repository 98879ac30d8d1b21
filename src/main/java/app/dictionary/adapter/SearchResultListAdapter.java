/*
 * Search results adapter that also keeps the word view options it was built with and returns them
 * from getSource. All other arguments go unchanged to SearchResultsAdapter.
 */
package app.dictionary.adapter;

import app.dictionary.WordViewOptions;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;

/**
 * The rows a search found, for a word list fragment.
 */
public class SearchResultListAdapter extends SearchResultsAdapter {
    /**
     * Set once in the constructor and returned as given, null included.
     */
    public final WordViewOptions source;

    public SearchResultListAdapter(WordViewOptions source, ActionBarActivity activity, Dictionary dictionary, int listIndex, int count,
                                   boolean preload, boolean hasSubwords) {
        super(activity, dictionary, listIndex, count, preload, hasSubwords);
        this.source = source;
    }

    @Override
    public WordViewOptions getSource() {
        return source;
    }
}
