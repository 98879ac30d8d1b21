/*
 * Handles taps in SearchWordsFragment's result list, first hiding the pen reader if it is visible.
 * In headword mode with a spelling-search adapter, the tapped word is shown in an error dialog and
 * the keyboard is hidden. An entry with hierarchy is pushed onto the fragment's history, unmarked
 * when a path is already open. Any other tap opens the item and selects its row.
 */
package app.dictionary.ui;

import android.view.View;

import app.core.dict.SearchKind;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.adapter.SelectionHelper;
import app.search.mode.SearchMode;
import app.catalog.AppUtils;
import com.evrivo.core.WordItem;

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
        // The spelling mode is read from the fragment's own list adapter, while the tapped item
        // comes from the adapter passed with the click.
        if (owner.selectionHelper.getAdapter() instanceof DictionaryItemAdapter) {
            adapterWord = (DictionaryItemAdapter) owner.selectionHelper.getAdapter();
        }
        WordItem item = (WordItem) adapter.getAdapter().getItem(pos);
        if (item != null && owner.searchMode == SearchMode.HEADWORD && adapterWord != null && SearchKind.SpellingSearch.equals(adapterWord.searchMode)) {
            AppUtils.showErrorDialog(owner.activity, item.getWord());
            app.common.util.AppUtils.hideKeyboard(owner.inputField);
        } else if (item != null && item.hasHierarchy()) {
            owner.prepareItemFlags(item);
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
