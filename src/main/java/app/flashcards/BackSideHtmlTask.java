package app.flashcards;

import app.flashcards.card.Card;
import app.flashcards.card.CardRenderListener;

/**
 * Run on the render manager's handler. It stores the back HTML, marks the card COMPLETE, and
 * notifies the listener once before clearing it.
 */
public class BackSideHtmlTask implements Runnable {

    public final Card card;
    public final String html;

    public BackSideHtmlTask(CardRenderTask parent, Card card, String html) {
        this.card = card;
        this.html = html;
    }

    @Override
    public void run() {
        card.backHtml = html;
        card.state = Card.CardState.COMPLETE;

        CardRenderListener listener = card.listener;
        if (listener != null) {
            listener.onRendered(html, Card.CardSide.BACK, card, false);
            card.listener = null;
        }
    }
}
