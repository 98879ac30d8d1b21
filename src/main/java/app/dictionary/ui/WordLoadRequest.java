/*
 * Holds a WordsFragment, a Product and a collection of link titles as a popup mode-click listener;
 * it defines no methods of its own.
 */
package app.dictionary.ui;

import app.catalog2.Product;

import java.util.Collection;

public class WordLoadRequest implements WordsFragment.TramPopup.ModeClickListener {
    public final WordsFragment fragment;
    public final Product view;
    public final Collection words;

    public WordLoadRequest(WordsFragment fragment, Product view, Collection linkTitles) {
        this.fragment = fragment;
        this.view = view;
        this.words = linkTitles;
    }
}
