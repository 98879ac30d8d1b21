package app.flashcards.card;

/**
 * Told on the main thread when a side of a card was rendered: its HTML, which side, the card, and
 * whether the HTML was kept from an earlier render.
 */
public interface CardRenderListener {
    void onRendered(String html, Card.CardSide side, Card card, boolean fromCache);
}
