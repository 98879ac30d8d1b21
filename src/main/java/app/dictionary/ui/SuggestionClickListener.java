/*
 * Handles taps in DictionaryTabsFragment's suggestion list. An entry with hierarchy clears the
 * list's checked rows, while any other entry selects its row. In both cases the item is then
 * opened through onItemOpened.
 */
package app.dictionary.ui;

import android.view.View;

import app.dictionary.adapter.SelectionHelper;
import com.evrivo.core.WordItem;

public class SuggestionClickListener implements SelectionHelper.ItemClickListener {
    public final DictionaryTabsFragment owner;

    public SuggestionClickListener(DictionaryTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(SelectionHelper adapter, View productView, int pos, long id) {
        final WordItem item = (WordItem) adapter.getAdapter().getItem(pos);
        if (item.hasHierarchy()) {
            owner.selectionHelper.clearChoices();
        } else {
            owner.selectWord(pos, false, true, false);
        }
        owner.onItemOpened(item, true);
    }
}
