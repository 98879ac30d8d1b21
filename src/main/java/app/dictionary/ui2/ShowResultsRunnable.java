/*
 * Switches the owner fragment to its empty state: it hides the list and the progress view, shows
 * the empty view with its buyc child hidden, then calls updateResults(true, "").
 */
package app.dictionary.ui2;

import android.view.View;

import app.dictionary.ui.WordsFragment;

import org.torrinex.dictionaries.R;

public class ShowResultsRunnable implements Runnable {

    public final WordsFragment owner;

    public ShowResultsRunnable(WordsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.selectionHelper.view.setVisibility(View.GONE);
        owner.progressView.setVisibility(View.GONE);
        owner.emptyView.setVisibility(View.VISIBLE);
        owner.emptyView.findViewById(R.id.buyc).setVisibility(View.GONE);
        owner.updateResults(true, "");
    }
}
