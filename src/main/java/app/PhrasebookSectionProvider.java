package app;

import app.dictionary.DictionaryStore;

/**
 * The search state keys of PhrasebookUiConfig: its products are phrasebooks, so their search
 * state is kept apart from a dictionary's, under the "phrasebook:" keys.
 */
public class PhrasebookSectionProvider extends DictionaryStore.PrefsFactory {

    public final PhrasebookUiConfig settings;

    public PhrasebookSectionProvider(PhrasebookUiConfig settings) {
        super("phrasebook:user_input", "phrasebook:search_type", "phrasebook:fts_tab");
        this.settings = settings;
    }
}
