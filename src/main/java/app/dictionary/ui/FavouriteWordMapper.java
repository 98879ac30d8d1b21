/*
 * Maps each word item to the result of copyWith, called with the favourite target's highlight.
 */
package app.dictionary.ui;

import com.evrivo.core.WordItem;

import app.navigation.NavigationTarget;

public class FavouriteWordMapper implements WordItem.Mapper {

    public final NavigationTarget favourite;

    public FavouriteWordMapper(DictionaryTabsFragment owner, NavigationTarget favourite) {
        this.favourite = favourite;
    }

    @Override
    public WordItem mapItem(WordItem wordItem) {
        return wordItem.copyWith(favourite.highlight);
    }

}
