/*
 * Routes clicks from the add-cards popup to the shared AddCardsController. Done dismisses the
 * popup, info opens the adding help dialog, and select-all flips every card's selection according
 * to the box's current all-selected state.
 */
package app.flashcard.ui;

import android.view.View;

import app.flashcards.card.Card;

import com.torvibex.container.flashcard.ui.FCAddingCardsActivity;

import org.torrinex.dictionaries.R;

public class AddCardsClickListener implements View.OnClickListener {
    public final AddCardsController controller;

    public AddCardsClickListener(AddCardsController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
                // The window's dismiss listener commits the box.
                controller.popup.popupWindow.dismiss();
                break;
            case R.id.info:
                FCAddingCardsActivity.showAddingInfoDialog(controller.fragment);
                break;
            case R.id.select_all:
                AddCardsController ctrl = controller;
                // If every entry is already selected, all are cleared; otherwise all become
                // selected. The icon is then set from the state before the flip.
                boolean select = ctrl.box.isAllSelected();
                for (Card c : ctrl.cards) {
                    c.entry.selected = !select;
                }
                ctrl.adapter.notifyDataSetChanged();
                AddCardsController.updateSelectAllIcon(ctrl.selectAllButton, select);
                break;
        }
    }
}
