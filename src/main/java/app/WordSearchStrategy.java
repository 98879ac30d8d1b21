/*
 * Disables word browsing, the additional menu and translation, and looks up words through a chain
 * of search-index calls that stops at the first non-negative index.
 */
package app;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import app.dictionary.DialogLauncher;

public class WordSearchStrategy extends AppSettings {
    @Override
    public int findWordIndex(Dictionary dict, String text) {
        // Product 11866 uses its own lookup order
        if ("11866".equals(LaunchApplication.getCurrentProduct().productId)) {
            // For that product the order is findWord with true, then findAlternative, then
            // findWord with false. Only if all three are negative does the general lookup below
            // run.
            int idx = dict.getSearchIndex().findWord(text, true);
            if (idx < 0)
                idx = dict.getSearchIndex().findAlternative(text);
            if (idx < 0)
                idx = dict.getSearchIndex().findWord(text, false);

            if (idx >= 0)
                return idx;
        }

        int index;
        // For an indexed current list it tries Dictionary.findWord, then the search index within
        // that list; otherwise it uses the search index's findWord with false. A negative value
        // from the last attempt is returned as is.
        if (dict.isIndexedList(dict.getCurrentListIndex())) {
            index = dict.findWord(text, true);
            if (index < 0)
                index = dict.getSearchIndex().findInList(dict.getCurrentListIndex(), text);
        } else {
            index = dict.getSearchIndex().findWord(text, false);
        }
        return index;
    }

    @Override public boolean isWordBrowsingEnabled() { return false; }
    @Override public boolean hasAdditionalMenu() { return false; }

    @Override public boolean isTranslatable(WordItem word, DialogLauncher search) { return false; }
}
