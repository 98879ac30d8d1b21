/*
 * Handles taps in the host fragment's word list. A load-more row adds rows to the adapter and
 * refreshes the list without opening anything. Any other item is first shown through showItem if
 * it belongs to the current dictionary, then unmarked and opened in the host.
 */
package app.catalog;

import android.view.View;

import com.evrivo.core.WordItem;

import app.dictionary.adapter.SelectionHelper;

public class ItemClickListener implements SelectionHelper.ItemClickListener {
    public final WissenwertesFragment host;

    public ItemClickListener(WissenwertesFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(SelectionHelper helper, View view, int i, long l) {
        final WordItem item = (WordItem) helper.getAdapter().getItem(i);
        if (item.isLoadMore()) {
            // notifyDataSetChanged makes the list draw the rows that loadMore added; the early
            // return keeps the placeholder row from being opened.
            host.adapter.loadMore();
            host.adapter.notifyDataSetChanged();
            return;
        } else if (WissenwertesFragment.isFromCurrentDictionary(host, item)) {
            WissenwertesFragment.showItem(host, item, i, false, false);
        }
        // Every clicked word item is unmarked and opened.
        item.getSettings().marked = false;
        host.openItem(item, true);
    }
}
