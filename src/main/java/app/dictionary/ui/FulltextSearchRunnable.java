/*
 * Switches the WordsFragment to full-text search mode, so the switch can be posted as a Runnable.
 */
package app.dictionary.ui;

import app.search.mode.SearchMode;

public class FulltextSearchRunnable implements Runnable {
    public final WordsFragment fragment;

    public FulltextSearchRunnable(WordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setSearchMode(SearchMode.FULLTEXT);
    }
}
