/*
 * Carries the mode and query captured when the task was made, so each run searches exactly those.
 * The callback follows only a search that actually ran.
 */
package app.dictionary.ui;

import app.search.mode.SearchMode;

/**
 * A list-building search of the word list, posted to run once the typing pauses.
 */
public class SearchTask implements Runnable {
    public final WordsFragment fragment;
    public final SearchMode mode;
    public final String query;
    public final Runnable callback;

    public SearchTask(WordsFragment fragment, SearchMode mode, String query, Runnable callback) {
        this.fragment = fragment;
        this.mode = mode;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public void run() {
        // If the fragment's view is gone, both the search and the callback are skipped.
        if (fragment.getView() == null) {
            return;
        }
        fragment.runSearch(mode, query);
        if (callback != null) {
            callback.run();
        }
    }
}
