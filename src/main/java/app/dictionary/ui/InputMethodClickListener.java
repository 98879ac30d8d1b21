package app.dictionary.ui;

import android.view.View;

import app.search.input.InputHandler;

/**
 * The button of an input method: starts the input, whose text comes back to the word list.
 */
public class InputMethodClickListener implements View.OnClickListener {
    public final WordsFragment fragment;
    public final InputHandler handler;

    public InputMethodClickListener(WordsFragment fragment, InputHandler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.perform(fragment);
    }
}
