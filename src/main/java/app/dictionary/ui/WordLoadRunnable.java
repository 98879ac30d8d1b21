/*
 * When run, passes the held Product and the fragment's activity to Utils.openDictionaryOrPurchase,
 * so opening the product can be posted as a deferred task.
 */
package app.dictionary.ui;

import app.catalog2.Product;
import com.torvibex.container.Utils;

public class WordLoadRunnable implements Runnable {
    public final WordsFragment fragment;
    public final Product view;

    public WordLoadRunnable(WordsFragment fragment, Product view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        Utils.openDictionaryOrPurchase(fragment.activity, view);
    }
}
