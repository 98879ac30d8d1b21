package app.dictionary.adapter;

import android.view.View;

import app.AppSettings;
import app.dictionary.WordViewOptions;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;

import org.torrinex.dictionaries.R;

/**
 * One level of a dictionary's word tree as a list: the rootCount rows of the dictionary's current
 * level, or, once items is set, just those items. dictionaryId names the dictionary the level
 * belongs to, so its owner can open that dictionary again.
 */
public class ArticleSession extends BaseWordListAdapter {
    public final WordViewOptions source;
    public int rootCount;
    public ArrayList<WordItem> items;

    public ArticleSession(ActionBarActivity activity, WordViewOptions source, Dictionary dictionary,
                          int dictionaryId, int rootCount, boolean subwordsEnabled, boolean autoReset) {
        super(activity, dictionary, dictionary.getCurrentListIndex(), dictionaryId);
        this.source = source;
        this.rootCount = rootCount;
        this.subwordsEnabled = subwordsEnabled;
        this.autoReset = autoReset;
        this.mode = ListMode.SIMPLE_DICT;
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
        return source;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : rootCount;
    }

    @Override
    public WordItem getWordItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return super.getWordItem(position);
    }

    /**
     * Shows all rows of the dictionary's current level, not just the first rootCount.
     */
    public void loadMore() {
        if (dictionary != null) {
            rootCount = dictionary.getWordCount();
        }
    }

    @Override
    public WordItem getItem(int position) {
        return getWordItem(position);
    }
}
