package app;

import app.dictionary.DictionaryStore;

/**
 * The search state keys of DictionaryMode: its products are phrasebooks, so their search state is
 * kept apart from a dictionary's, under the "phrasebook:" keys.
 */
public class DictionaryStoreFactory extends DictionaryStore.PrefsFactory {

    public final DictionaryMode settings;

    public DictionaryStoreFactory(DictionaryMode settings) {
        super("phrasebook:user_input", "phrasebook:search_type", "phrasebook:fts_tab");
        this.settings = settings;
    }
}
