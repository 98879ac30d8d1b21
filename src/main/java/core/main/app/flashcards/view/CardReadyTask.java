package core.main.app.flashcards.view;

import android.view.View;

import app.flashcards.card.Card;
import app.flashcards.card.CardRenderListener;

import com.torvibex.container.flashcard.ui.FCQuizFragment;

/**
 * Waits for the back side of a card that was showing its back (the screen was made anew) and
 * shows that side again, without turning the card.
 */
public class CardReadyTask implements CardRenderListener {

    public final FCQuizFragment fragment;

    public CardReadyTask(FCQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRendered(String html, Card.CardSide side, Card card, boolean fromCache) {
        if (side != Card.CardSide.BACK || card != fragment.currentCard) {
            return;
        }
        fragment.backHtml = html;
        fragment.backWebView.loadDataWithBaseURL("shdd:/card", html, "text/html", "utf-8", null);
        fragment.frontWebView.setVisibility(View.INVISIBLE);
        fragment.backWebView.setVisibility(View.VISIBLE);
        fragment.hideProgressBar();
        fragment.updateDeleteItem(true);
    }
}
