package app.catalog;

import com.evrivo.core.WordItem;

import app.dictionary.ui.TranslationFragment;

public class WordSelectListener extends TranslationFragment.DefaultTranslationCallbacks {
    public final CatalogActivity2 host;

    public WordSelectListener(final CatalogActivity2 host) {
        this.host = host;
    }

    @Override
    public void onTranslated(final WordItem item) {
        // Marks the word as translated in the host's word list.
        host.wordsList.markTranslated(item);
    }

    @Override
    public void onPlaySound(final WordItem item) {
    }
}
