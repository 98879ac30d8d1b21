package app.catalog;

import android.view.View;

import com.evrivo.core.WordItem;

import app.dictionary.adapter.SelectionHelper;

public class ItemClickListener implements SelectionHelper.ItemClickListener {
    public final CatalogActivity2 host;

    public ItemClickListener(CatalogActivity2 host) {
        this.host = host;
    }

    @Override
    public void onItemClick(SelectionHelper helper, View view, int i, long l) {
        final WordItem item = (WordItem) helper.getAdapter().getItem(i);
        // A load-more row fetches more words and refreshes the adapter.
        if (item.isLoadMore()) {
            host.wordsList.loadMore();
            host.adapter.notifyDataSetChanged();
        } else if (CatalogActivity2.isCurrentItem(host, item)) {
            CatalogActivity2.showItemAtStatic(host, item, i, false, false);
        }
        // Every clicked item is unmarked and opened, load-more rows included.
        item.getFlags().marked = false;
        host.openItem(item, true);
    }
}
