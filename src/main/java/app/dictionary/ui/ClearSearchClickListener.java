package app.dictionary.ui;

import android.view.View;

public class ClearSearchClickListener implements View.OnClickListener {

    public final WordsFragment fragment;

    public ClearSearchClickListener(WordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Marks the following text change as caused by the clear button
        fragment.inputField.setTag(Integer.MAX_VALUE - 1, new Object());
        // setText runs the text watcher at once, so the tag must be set first.
        fragment.inputField.setText("");
        // Clearing also reactivates the input if it was inactive.
        if (!fragment.isInputActive())
            fragment.activateInput();
    }
}
