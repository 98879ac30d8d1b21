/*
 * Refreshes the add-cards popup's select-all icon when the item-click broadcast arrives. It shows
 * reset-all while not every entry is selected and select-all otherwise, which matches
 * updateSelectAllIcon given the negated state.
 */
package app.flashcard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.torrinex.dictionaries.R;

public class SelectAllReceiver extends BroadcastReceiver {
    public final AddCardsController controller;

    public SelectAllReceiver(AddCardsController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AddCardsController ctrl = controller;
        ctrl.selectAllButton.setImageResource(!ctrl.box.isAllSelected() ? R.drawable.ic_action_reset_all_dark : R.drawable.ic_action_select_all_dark);
    }
}
