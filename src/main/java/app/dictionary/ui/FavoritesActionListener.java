/*
 * Listens to translation-fragment events on the favourites screen. Each item shown is passed to
 * the favourites activity's selection, and onItemOpened has an empty body, so opening an item does
 * nothing here.
 */
package app.dictionary.ui;

import com.torvibex.dictionary.FavoritesActivity;
import com.evrivo.core.WordItem;

public class FavoritesActionListener extends TranslationFragment.DefaultTranslationCallbacks {

    public final FavoritesActivity activity;

    public FavoritesActionListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemShown(WordItem item) {
        FavoritesActivity.getSelection(activity).updateSelection(item);
    }

    @Override
    public void onItemOpened(WordItem wordItem) {
    }
}
