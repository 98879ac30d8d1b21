package app.catalog;

import com.evrivo.core.WordItem;

import app.dictionary.ui.TranslationFragment;

public class WordSelectListener extends TranslationFragment.DefaultTranslationCallbacks {
    public final WissenwertesFragment host;

    public WordSelectListener(final WissenwertesFragment host) {
        this.host = host;
    }

    @Override
    public void onItemShown(final WordItem item) {
        // Shows in the host's word list whether the translated word differs from the checked row.
        host.wordsList.updateSelection(item);
    }

    @Override
    public void onItemOpened(final WordItem item) {
    }
}
