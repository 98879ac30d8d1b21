package app.dictionary.ui2;

import android.view.View;

import app.common.util.KeyboardUtils;
import app.dictionary.adapter.AbstractWordListAdapter;
import app.dictionary.adapter.CustomListAdapter;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.adapter.SelectionHelper;

import com.evrivo.core.WordItem;

/**
 * Handles taps on word list items; what a tap does depends on the adapter mode.
 */
public class WordItemClickListener implements SelectionHelper.ItemClickListener {

    public final WordListPresenter owner;

    public WordItemClickListener(WordListPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(SelectionHelper sh, View view, int position, long id) {

        final DictionaryItemAdapter adapter = WordListPresenter.getAdapter(owner);
        WordItem item = adapter.getItem(position);
        
		// Taps on positions with no item do nothing.
		if (item != null) {
			if (DictionaryItemAdapter.Mode.CUSTOM_LIST.equals(adapter.mode)) {
				int substateSubwords = ((CustomListAdapter) adapter).getSubwordsState(position);
				// In a custom list, state 0 marks the item as favourite and shows its position.
				// Any other state calls K(position) on the dictionary, redraws and hides the
				// keyboard.
				if (substateSubwords == 0) {
					WordListPresenter.setFavourite(owner, item, true);
					WordListPresenter.showPosition(owner, position, false, true, false);
				} else {
					adapter.dictionary.K(position);
					adapter.notifyDataSetChanged();
					KeyboardUtils.hideKeyboard(WordListPresenter.getInputField(owner));
				}
			} else {
                String word = item.D();
                // The word is opened only in SIMPLE_DICT mode, when the tap hits the already
                // selected row and q() is non-null. Any other tap just puts the word in the query.
                boolean canOpen = DictionaryItemAdapter.Mode.SIMPLE_DICT.equals(adapter.mode)
                        && ((AbstractWordListAdapter) adapter).hasSelection()
                        && position == ((AbstractWordListAdapter) adapter).getSelectedPosition()
                        && item.q() != null;
                if (canOpen) {
                    WordListPresenter.applyWord(owner, word);
                    if (DictionaryItemAdapter.Mode.SIMPLE_DICT.equals(adapter.mode)) {
                        if (((AbstractWordListAdapter) adapter).hasSelection()) {
                            ((AbstractWordListAdapter) adapter).clearSelection();
                        }
                    }
                    // Notify the adapter so the cleared selection is redrawn.
                    adapter.notifyDataSetChanged();
                    WordListPresenter.clearSearch(owner);
                    WordListPresenter.setQueryText(owner, word);
                    KeyboardUtils.hideKeyboard(WordListPresenter.getSearchView(owner));
                } else {
                    // FTS mode reruns the full-text search for the word; other modes clear the
                    // search instead.
                    if (DictionaryItemAdapter.Mode.FTS.equals(adapter.mode)) {
                        WordListPresenter.searchFullText(owner, word);
                    } else {
                        WordListPresenter.clearSearch(owner);
                    }
                    WordListPresenter.setQueryText(owner, word);
                    KeyboardUtils.hideKeyboard(WordListPresenter.getSearchField(owner));
                }
			}
		}
	}
}
