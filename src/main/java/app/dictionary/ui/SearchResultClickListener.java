package app.dictionary.ui;

import android.view.View;

import app.core.dict.SearchKind;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.adapter.SelectionHelper;
import app.core.search.SearchMode;
import app.catalog.AppUtils;
import app.dictionary.common.util.KeyboardUtils;
import com.evrivo.core.WordItem;

/**
 * Handles taps in the search result list. Spelling suggestions show a dialog, items with children
 * open a nested level, and all other items open their article.
 */
public class SearchResultClickListener implements SelectionHelper.ItemClickListener {
    public final SearchWordsFragment owner;

    public SearchResultClickListener(SearchWordsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(SelectionHelper adapter, View productView, int pos, long id) {
        if (owner.isPenReaderVisible()) {
            owner.hidePenReader();
        }
        DictionaryItemAdapter adapterWord = null;
        if (owner.manageClickListener.getAdapter() instanceof DictionaryItemAdapter) {
            adapterWord = (DictionaryItemAdapter) owner.manageClickListener.getAdapter();
        }
        WordItem item = (WordItem) adapter.getAdapter().getItem(pos);
        // In headword mode, a spelling-search hit only shows the suggested word in a dialog. It is
        // not opened and is not pushed onto the history.
        if (item != null && owner.searchMode == SearchMode.HEADWORD && adapterWord != null && SearchKind.SpellingSearch.equals(adapterWord.searchMode)) {
            AppUtils.showErrorDialog(owner.inputField, item.getWord());
            KeyboardUtils.hideKeyboard(owner.inputField);
        } else if (item != null && item.hasChildren()) {
            owner.prepareItemFlags(item);
            // When a nested level is already open, the item is unmarked before it is pushed.
            if (owner.historyState.hasPath()) {
                item.setMarked(false);
            }
            owner.pushHistoryItem(item);
        } else {
            owner.onItemOpened(item, true);
            owner.selectWord(pos, false, true, false);
        }
    }
}
