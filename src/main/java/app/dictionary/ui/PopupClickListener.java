/*
 * Closes the hide-blocks help popup: showPopup is given null in place of the html that
 * onPopupLoaded passes to show it.
 */
package app.dictionary.ui;

import android.view.View;

import com.torvibex.dictionary.SettingsHideBlocksControlFragment;

/**
 * A click on the help popup's background closes it.
 */
public class PopupClickListener implements View.OnClickListener {
    public final SettingsHideBlocksControlFragment fragment;

    public PopupClickListener(SettingsHideBlocksControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SettingsHideBlocksControlFragment.showPopup(fragment, null);
    }
}
