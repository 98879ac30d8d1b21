/*
 * Switches the WordsFragment to headword search mode, so the switch can be posted as a Runnable.
 */
package app.dictionary.ui;

import app.search.mode.SearchMode;

public class HeadwordSearchRunnable implements Runnable {
    public final WordsFragment fragment;

    public HeadwordSearchRunnable(WordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setSearchMode(SearchMode.HEADWORD);
    }
}
