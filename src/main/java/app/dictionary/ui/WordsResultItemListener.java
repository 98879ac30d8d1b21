package app.dictionary.ui;

import android.view.View;

import app.dictionary.adapter.SelectionHelper;

import com.evrivo.core.WordItem;

/**
 * Taps in the nested word list: a word with words below it opens its level, any other word its
 * article.
 */
public class WordsResultItemListener implements SelectionHelper.ItemClickListener {
    public final WordsResultFragment owner;

    public WordsResultItemListener(WordsResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(SelectionHelper helper, View view, int position, long id) {
        final WordItem item = (WordItem) helper.getItemAt(position);
        if (item == null) {
            return;
        }
        if (item.hasHierarchy()) {
            WordsResultFragment.pushWord(owner, item, 0);
        } else {
            owner.onItemOpened(item, true);
            owner.selectWord(position, false, true, false);
        }
    }
}
