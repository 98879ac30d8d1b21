/*
 * Deferred step of AddCardsController's setup, posted to the grid. It creates an ADD_CARDS
 * CardAdapter over the controller's cards and renderer, sets it on the grid, and registers
 * SelectAllReceiver for the item-click broadcast.
 */
package app.flashcard.ui;

import android.content.IntentFilter;
import android.widget.GridView;

import app.core.main.flashcards.ui.adapter.CardAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AddCardsGridSetup implements Runnable {
    public final AddCardsController controller;
    public final GridView grid;

    public AddCardsGridSetup(AddCardsController controller, GridView grid) {
        this.controller = controller;
        this.grid = grid;
    }

    @Override
    public void run() {
        AddCardsController ctrl = controller;
        // The adapter is stored on the controller, where the select-all click handler calls
        // notifyDataSetChanged on it.
        controller.adapter = new CardAdapter(ctrl.fragment.getActivity(), grid, ctrl.cards, CardSettingsFragment.LaunchMode.ADD_CARDS, ctrl.renderer);
        grid.setAdapter(controller.adapter);
        LocalBroadcastManager.getInstance(controller.fragment.getActivity()).registerReceiver(controller.selectAllReceiver,
                new IntentFilter("FC_HOLDER_ITEM_CLICK_BROADCAST"));
    }
}
