/*
 * On finger-down, gives the view focus if it lacks it. Returns false so the touch is not consumed
 * and the view handles it as usual.
 */
package app.dictionary.ui;

import android.view.MotionEvent;
import android.view.View;

public class FocusOnTouchListener implements View.OnTouchListener {

    public FocusOnTouchListener(WordsFragment wordsFragment) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}
