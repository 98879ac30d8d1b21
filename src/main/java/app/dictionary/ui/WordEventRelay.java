/*
 * Shown words update the host's list selection only while its adapter is a DictionaryItemAdapter,
 * and opened words are removed from the host through removeWord.
 */
package app.dictionary.ui;

import com.evrivo.core.WordItem;

import app.dictionary.adapter.DictionaryItemAdapter;

/**
 * Forwards translation callbacks to the WordsFragment host.
 */
public class WordEventRelay extends TranslationFragment.DefaultTranslationCallbacks
{
    public final WordsFragment host;

    public WordEventRelay(WordsFragment host)
    {
        this.host = host;
    }

    @Override
    public void onItemShown(WordItem word)
    {
        // With any other adapter the selection is left unchanged.
        if (host.selectionHelper.getAdapter() instanceof DictionaryItemAdapter)
            host.selectionHelper.updateSelection(word);
    }

    @Override
    public void onItemOpened(WordItem word)
    {
        host.removeWord(word);
    }
}
