/*
 * Runs on the render handler's thread: stores the rendered front HTML on the card, moves it to
 * loading the back side, and notifies its listener once, clearing the listener afterwards.
 */
package app.flashcards;

import app.flashcards.card.Card;
import app.flashcards.card.CardRenderListener;

public class FrontSideHtmlTask implements Runnable {

    public final Card card;
    public final String html;

    public FrontSideHtmlTask(CardRenderTask parent, Card card, String html) {
        this.card = card;
        this.html = html;
    }

    @Override
    public void run() {
        card.frontHtml = html;
        card.state = Card.CardState.LOADING_BACK_SIDE_HTML;

        CardRenderListener listener = card.listener;
        if (listener != null) {
            listener.onRendered(html, Card.CardSide.FRONT, card, false);
            card.listener = null;
        }
    }
}
