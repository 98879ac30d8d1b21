package com.torvibex.container.flashcard.ui;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import org.torrinex.dictionaries.R;

/**
 * The flashcard settings screen. The card screens share its select-all menu item.
 */
public class FCSettingsFragment extends Fragment {

    /**
     * Shows the select-all item for a selection state, the same way the adding popup's button
     * does (AddCardsController.updateSelectAllIcon). Nothing happens before the menu exists.
     */
    public static void updateSelectAllItem(MenuItem item, boolean select) {
        if (item != null) {
            item.setIcon(select ? R.drawable.ic_action_reset_all_dark : R.drawable.ic_action_select_all_dark);
        }
    }
}
