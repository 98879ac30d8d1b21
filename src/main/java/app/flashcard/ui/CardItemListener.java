package app.flashcard.ui;

import app.core.main.flashcards.ui.render.CardRenderer;
import app.flashcards.card.Card;
import app.flashcards.card.CardRenderListener;

/**
 * Hears when the card at index of the settings grid has its page made: the cell shows the page,
 * and the renderer draws it into the card's picture, which the cell shows then (run).
 */
public class CardItemListener implements CardRenderListener, Runnable {
    public final CardSettingsFragment fragment;
    public final CardRenderer renderer;
    public final int index;

    public CardItemListener(CardSettingsFragment fragment, CardRenderer renderer, int index) {
        this.fragment = fragment;
        this.renderer = renderer;
        this.index = index;
    }

    @Override
    public void onRendered(String html, Card.CardSide side, Card card, boolean fromCache) {
        run();
        renderer.render(card, html, fragment.adapter != null ? fragment.adapter.getCellWidth() : 0, this);
    }

    @Override
    public void run() {
        // The adapter is set up 50 ms after the grid; a cell bound later shows the card as it is.
        if (fragment.adapter != null) {
            fragment.adapter.refresh(index);
        }
    }
}
