/*
 * Maps a word item to itself with the navigation target's highlight applied; SearchWordsFragment
 * uses it when selecting a word reached through a highlighted target.
 */
package app.dictionary.ui;

import app.navigation.NavigationTarget;
import com.evrivo.core.WordItem;

public class PathWordMapper implements WordItem.Mapper {
    public final NavigationTarget pathItem;

    public PathWordMapper(SearchWordsFragment owner, NavigationTarget pathItem) {
        this.pathItem = pathItem;
    }

    @Override
    public WordItem mapItem(WordItem source) {
        return source.withHighlight(pathItem.highlight);
    }
}
