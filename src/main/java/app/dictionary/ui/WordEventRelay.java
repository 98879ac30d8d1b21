package app.dictionary.ui;

import com.evrivo.core.WordItem;

import app.dictionary.adapter.DictionaryItemAdapter;

/**
 * Forwards translation callbacks to the CrossRef host.
 */
public class WordEventRelay extends TranslationFragment.DefaultTranslationCallbacks
{
    public final CrossRef host;

    public WordEventRelay(CrossRef host)
    {
        this.host = host;
    }

    @Override
    public void onWordSelected(WordItem word)
    {
        // Selection is forwarded only when the adapter is a DictionaryItemAdapter; other adapters
        // ignore it.
        if (host.manageClickListener.getAdapter() instanceof DictionaryItemAdapter)
            host.manageClickListener.selectWord(word);
    }

    @Override
    public void onWordRemoved(WordItem word)
    {
        host.removeWord(word);
    }
}
