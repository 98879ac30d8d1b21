package app.dictionary.ui;

import android.view.View;

/**
 * A click on the popup's background closes the popup and stops its sounds.
 */
public class ClosePopupClickListener implements View.OnClickListener {
    public final TranslationFragment fragment;

    public ClosePopupClickListener(TranslationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        TranslationFragment.stopPresenterOf(fragment);
        TranslationFragment.showPopupOf(fragment, null, null, null);
    }
}
