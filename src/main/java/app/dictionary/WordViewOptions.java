package app.dictionary;

import app.dictionary.adapter.ItemViewHolder;

import com.evrivo.core.WordItem;

/**
 * The owner of a word list, as its rows see it: how rows are shown and where a tap on a row's
 * icon goes.
 */
public interface WordViewOptions {

    /**
     * A tap on the icon of the row that shows the item.
     */
    void onItemClicked(ItemViewHolder holder, WordItem item);

    /**
     * Whether the list lets several rows be checked at once.
     */
    boolean isMultiSelect();
}
