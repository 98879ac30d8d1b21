/*
 * Adapter for wildcard, similar and anagram search results in listIndex. Rows are read from the
 * dictionary by position. When preload is set, all count rows are instead fetched once in the
 * constructor into loadedItems and served from there.
 */
package app.dictionary.adapter;

import android.view.View;

import app.AppSettings;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;

import org.torrinex.dictionaries.R;

public abstract  class SearchResultsAdapter extends BaseWordListAdapter {
    public ArrayList<WordItem> loadedItems;

    public final int count;

    public SearchResultsAdapter(ActionBarActivity activity, Dictionary dictionary, final int listIndex, int count, boolean preload, boolean has_subwords) {
        super(activity, dictionary, listIndex);
        mode = ListMode.WILDCARD_SIMILAR_ANAGRAM;
        subwordsEnabled = has_subwords;
        this.count = count;
        // loadedItems has no initializer, so it is still null here and preload alone decides.
        // Example: count 50 means 50 dictionary lookups up front.
        if(preload && loadedItems == null) {
            loadedItems = new ArrayList<WordItem>(count);
            for(int i = 0; i < this.count; ++i) {
                // During loading, the index i always equals the size of loadedItems, so
                // getWordItem falls through to the dictionary lookup.
                loadedItems.add(getWordItem(i));
            }
        }
    }

    @Override
    public View createView() {
        return inflater.inflate(R.layout.list_item_search, null);
    }

    @Override
    public void bindView(int position, ItemViewHolder tag, WordItem item) {
        AppSettings.getInstance().bindSearchItem(tag, item, getSource(), dictionary);
    }

    @Override
    public int getCount() {
        if(loadedItems != null) {
            return loadedItems.size();
        }
        // Without preloading, the fixed count passed at construction is used.
        return count;
    }

    @Override
    public WordItem getWordItem(int pos) {
        // Positions past the loaded list fall back to a direct dictionary lookup.
        if(loadedItems != null && pos < loadedItems.size()) {
            return loadedItems.get(pos);
        } else {
            return dictionary.getWordItem(null, pos, false, subwordsEnabled);
        }
    }

    @Override
    public Object getItem(int position) {
        return getWordItem(position);
    }
}
