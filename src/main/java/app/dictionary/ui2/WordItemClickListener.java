package app.dictionary.ui2;

import android.view.View;

import app.dictionary.adapter.AbstractWordListAdapter;
import app.dictionary.adapter.CustomListAdapter;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.adapter.SelectionHelper;
import app.dictionary.ui.WordsFragment;

import com.evrivo.core.WordItem;

/**
 * Handles taps on word list items; what a tap does depends on the adapter mode.
 */
public class WordItemClickListener implements SelectionHelper.ItemClickListener {

    public final WordsFragment owner;

    public WordItemClickListener(WordsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(SelectionHelper sh, View view, int position, long id) {

        final DictionaryItemAdapter adapter = WordsFragment.getAdapter(owner);
        WordItem item = adapter.getWordItem(position);
        
		// Taps on positions with no item do nothing.
		if (item != null) {
			if (DictionaryItemAdapter.ListMode.CUSTOM_LIST.equals(adapter.mode)) {
				int substateSubwords = ((CustomListAdapter) adapter).getSubwordsState(position);
				// In a custom list, state 0 marks the item as favourite and shows its position.
				// Any other state toggles the subwords on the dictionary, redraws and hides the
				// keyboard.
				if (substateSubwords == 0) {
					WordsFragment.setFavourite(owner, item, true);
					WordsFragment.showPosition(owner, position, false, true, false);
				} else {
					adapter.dictionary.toggleSubwordsState(position);
					adapter.notifyDataSetChanged();
					app.common.util.AppUtils.hideKeyboard(WordsFragment.getInputField(owner));
				}
			} else {
                String word = item.getWord();
                // The word is opened only in SIMPLE_DICT mode, when the tap hits the already
                // selected row and its word is non-null. Any other tap just puts the word in the query.
                boolean canOpen = DictionaryItemAdapter.ListMode.SIMPLE_DICT.equals(adapter.mode)
                        && ((AbstractWordListAdapter) adapter).hasSelection()
                        && position == ((AbstractWordListAdapter) adapter).getSelectedPosition()
                        && item.getWord() != null;
                if (canOpen) {
                    WordsFragment.applyWord(owner, word);
                    if (DictionaryItemAdapter.ListMode.SIMPLE_DICT.equals(adapter.mode)) {
                        if (((AbstractWordListAdapter) adapter).hasSelection()) {
                            ((AbstractWordListAdapter) adapter).clearSelection();
                        }
                    }
                    // Notify the adapter so the cleared selection is redrawn.
                    adapter.notifyDataSetChanged();
                    WordsFragment.clearSearch(owner);
                    WordsFragment.setQueryText(owner, word);
                    app.common.util.AppUtils.hideKeyboard(WordsFragment.getInputField(owner));
                } else {
                    // FTS mode reruns the full-text search for the word; other modes clear the
                    // search instead.
                    if (DictionaryItemAdapter.ListMode.FTS.equals(adapter.mode)) {
                        WordsFragment.searchFullText(owner, word);
                    } else {
                        WordsFragment.clearSearch(owner);
                    }
                    WordsFragment.setQueryText(owner, word);
                    app.common.util.AppUtils.hideKeyboard(WordsFragment.getInputField(owner));
                }
			}
		}
	}
}
