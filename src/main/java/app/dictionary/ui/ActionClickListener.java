/*
 * Click handler that, while the owning fragment's history has an open path, calls
 * exitHistoryIfEmpty, which requests input focus only once no path remains.
 */
package app.dictionary.ui;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final WordsResultFragment owner;

    public ActionClickListener(WordsResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(WordsResultFragment.getHistory(owner).hasPath()) {
            WordsResultFragment.exitHistoryIfEmpty(owner);
        }
    }
}
