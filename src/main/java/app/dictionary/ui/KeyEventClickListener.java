package app.dictionary.ui;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItem;

/**
 * The article toolbar's buttons act as the menu items of the same ids.
 */
public class KeyEventClickListener implements View.OnClickListener {
    public final TranslationFragment fragment;

    public KeyEventClickListener(TranslationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getActionBarActivity() == null) {
            return;
        }
        fragment.onOptionsItemSelected(new ActionMenuItem(fragment.getActionBarActivity(), 0, view.getId(), 0, 0, null));
    }
}
