package app.flashcards.card;

import android.graphics.Bitmap;

import app.flashcards.box.CardBox;
import app.flashcards.box.CardEntry;

import java.io.Serializable;

/**
 * A card of a box as the card screens and the quiz show it: the box entry, the box, and the HTML
 * of its sides as the render manager makes it (state tells how far it got). The listener hears of
 * the next side rendered; thumbnail is the back side drawn for the card grids. In the quiz, status
 * tells which side shows, and usePrompt whether the reader knew the card.
 */
public class Card implements Serializable {

    /** where the quiz is with the card; the quiz's panels and bullets go by these ordinals */
    public enum CardStatus {
        WAIT_FOR_SHOW,
        SHOWING_FRONT_SIDE,
        SHOWING_BACK_SIDE,
        COMPLETE
    }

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
    public transient CardRenderListener listener;
    public String frontHtml;
    public String backHtml;
    public transient Bitmap thumbnail;
    public CardStatus status = CardStatus.WAIT_FOR_SHOW;
    public boolean usePrompt;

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

    /**
     * Asks for the front side: the listener hears of it at once (true) when it is made already,
     * else when the render manager has made it (false).
     */
    public boolean requestRender(CardRenderListener listener) {
        if (state == CardState.LOADING_BACK_SIDE_HTML || state == CardState.COMPLETE) {
            listener.onRendered(frontHtml, CardSide.FRONT, this, true);
            return true;
        }
        this.listener = listener;
        return false;
    }

    /** The listener hears of the back side: at once when it is made already. */
    public void addListener(CardRenderListener listener) {
        if (state == CardState.COMPLETE) {
            listener.onRendered(backHtml, CardSide.BACK, this, true);
        } else {
            this.listener = listener;
        }
    }
}
