package app.flashcard.ui;

import app.flashcards.card.Card;
import app.flashcards.card.CardRenderListener;

/**
 * Hears when the card at index of the adding popup's grid has its page made: the cell shows the
 * page, and the controller's renderer draws it into the card's picture, which the cell shows then
 * (run).
 */
public class ViewWaiter implements CardRenderListener, Runnable {
    public final AddCardsController controller;
    public final int index;

    public ViewWaiter(AddCardsController controller, int index) {
        this.controller = controller;
        this.index = index;
    }

    @Override
    public void onRendered(String html, Card.CardSide side, Card card, boolean fromCache) {
        run();
        controller.renderer.render(card, html, controller.adapter != null ? controller.adapter.getCellWidth() : 0, this);
    }

    @Override
    public void run() {
        // The adapter is set up 50 ms after the grid; a cell bound later shows the card as it is.
        if (controller.adapter != null) {
            controller.adapter.refresh(index);
        }
    }
}
