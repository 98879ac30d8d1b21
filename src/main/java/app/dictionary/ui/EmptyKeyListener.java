/*
 * Key listener that returns false for every key, so no event is consumed and each one goes on to
 * the view's default handling.
 */
package app.dictionary.ui;

import android.view.KeyEvent;
import android.view.View;

public class EmptyKeyListener implements View.OnKeyListener {
    public EmptyKeyListener(final WordsFragment.TramPopup dialog) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
