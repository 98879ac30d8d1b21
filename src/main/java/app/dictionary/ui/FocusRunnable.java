/*
 * Shows the soft keyboard for the search field, but only if the field still holds focus at the
 * moment the runnable runs.
 */
package app.dictionary.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Brings up the keyboard for the word list's search field once the screen has settled.
 */
public class FocusRunnable implements Runnable {
    public final WordsFragment fragment;

    public FocusRunnable(WordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Focus is checked again here because it may have moved between posting and running; a
        // missing field or activity ends the run.
        if (fragment.inputField == null || fragment.activity == null || !fragment.inputField.hasFocus()) {
            return;
        }
        final InputMethodManager manager = (InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(fragment.inputField, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
