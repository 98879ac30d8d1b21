/*
 * Shows search results for the picture fragment. The base adapter gives the word at each position;
 * this subclass supplies the fragment as its WordViewOptions and builds every cell as a
 * placeholder.
 */
package app.dictionary.ui2;

import android.view.View;
import android.view.ViewGroup;

import app.dictionary.WordViewOptions;
import app.dictionary.adapter.SearchResultsAdapter;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;

/**
 * What a search of a picture dictionary found, as cards of their pictures.
 */
public class PictureSearchAdapter extends SearchResultsAdapter {
    public final PictureDictionaryFragment fragment;

    public PictureSearchAdapter(PictureDictionaryFragment fragment, ActionBarActivity activity, Dictionary dictionary, int listIndex,
                                int count, boolean preload, boolean hasSubwords) {
        super(activity, dictionary, listIndex, count, preload, hasSubwords);
        this.fragment = fragment;
    }

    /**
     * Passes the fragment itself as the source, which its return type shows is a WordViewOptions.
     */
    @Override
    public WordViewOptions getSource() {
        return fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call makes a new placeholder for the word at that
        // position.
        return createPlaceholder(activity, position, getWordItem(position));
    }
}
