package app.dictionary.ui;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final HistoryWordsFragment owner;

    public ActionClickListener(HistoryWordsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Acts only while a nested path is open, then leaves the rest to the owner.
        if(HistoryWordsFragment.getHistory(owner).hasPath()) {
            HistoryWordsFragment.exitHistoryIfEmpty(owner);
        }
    }
}
