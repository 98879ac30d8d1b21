/*
 * Hands one list of a dictionary to the superclass, which supplies the rows, and keeps the word
 * list's owner, which getSource returns so the rows can reach it.
 */
package app.dictionary.adapter;

import app.dictionary.WordViewOptions;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;

/**
 * The rows of a dictionary's word list, for a word list fragment.
 */
public class HeadwordListAdapter extends AbstractWordListAdapter {
    public final WordViewOptions source;

    /**
     * Every argument but source passes to the superclass as given.
     */
    public HeadwordListAdapter(WordViewOptions source, ActionBarActivity activity, Dictionary dictionary, int listIndex, int count,
                               boolean hasSubwords) {
        super(activity, dictionary, listIndex, count, hasSubwords);
        this.source = source;
    }

    @Override
    public WordViewOptions getSource() {
        return source;
    }
}
