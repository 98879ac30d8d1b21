package app.flashcards.card;

import android.graphics.Bitmap;

import app.flashcards.box.CardBox;
import app.flashcards.box.CardEntry;

/**
 * A card of a box as the card screens and the quiz show it: the box entry, the box, and the HTML
 * of its sides as the render manager makes it (state tells how far it got). The listener hears of
 * the next side rendered; thumbnail is the back side drawn for the card grids.
 */
public class Card {

    /** how far the card's HTML is made; the render task goes by these ordinals */
    public enum CardState {
        NEW,
        LOADING_FRONT_SIDE_HTML,
        LOADING_BACK_SIDE_HTML,
        COMPLETE
    }

    public enum CardSide {
        FRONT,
        BACK
    }

    public final CardEntry entry;
    public final CardBox box;
    public CardState state = CardState.NEW;
    public CardRenderListener listener;
    public String frontHtml;
    public String backHtml;
    public Bitmap thumbnail;

    public Card(CardEntry entry, CardBox box) {
        this.entry = entry;
        this.box = box;
    }

    public void setListener(CardRenderListener listener) {
        this.listener = listener;
    }

    /** Forgets the rendered sides and the listener: a later render starts over. */
    public void reset() {
        state = CardState.NEW;
        frontHtml = null;
        backHtml = null;
        listener = null;
    }
}
