package app.dictionary.ui;

import com.evrivo.core.Dictionary;

/**
 * The word list as the handwriting pad's host sees it: the list, and the dictionary it searches.
 */
public class DictionarySource {
    public final WordsFragment fragment;

    public DictionarySource(WordsFragment fragment) {
        this.fragment = fragment;
    }

    public Dictionary getDictionary() {
        return fragment.getDictionary();
    }
}
