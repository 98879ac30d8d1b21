package app.dictionary.ui2;

import android.view.MotionEvent;
import android.view.View;

import app.dictionary.ui.WordsFragment;

/**
 * On tablets, touching the search field beside an article takes the focus back to the field, so
 * that typing goes on in it.
 */
public class ContentsTouchListener implements View.OnTouchListener {
    public final WordsFragment owner;

    public ContentsTouchListener(WordsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
            owner.requestInputFocus();
        }
        return false;
    }
}
