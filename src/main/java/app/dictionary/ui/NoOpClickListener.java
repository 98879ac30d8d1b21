package app.dictionary.ui;

import android.view.View;

/**
 * Takes the clicks on the loading overlay so they don't reach the article below it.
 */
public class NoOpClickListener implements View.OnClickListener {
    public final TranslationFragment fragment;

    public NoOpClickListener(TranslationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
