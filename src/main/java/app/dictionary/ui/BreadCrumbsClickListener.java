package app.dictionary.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * The bread crumbs of a nested word list: a tap goes up one level, as Back does.
 */
public class BreadCrumbsClickListener implements View.OnClickListener {
    public final WordsFragment owner;

    public BreadCrumbsClickListener(WordsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }
}
