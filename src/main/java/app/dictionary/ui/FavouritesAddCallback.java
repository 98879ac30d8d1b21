package app.dictionary.ui;

import com.evrivo.core.WordItem;

/**
 * Adds the article's word to the favourites once the first-use tip (or the sync question) is
 * answered.
 */
public class FavouritesAddCallback implements Runnable {
    public final TranslationFragment fragment;

    public FavouritesAddCallback(TranslationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final WordItem word = fragment.getCurrentWord();
        if (word == null || fragment.getCacheManager() == null) {
            return;
        }
        fragment.getCacheManager().add(word);
        fragment.getActionBarActivity().supportInvalidateOptionsMenu();
    }
}
