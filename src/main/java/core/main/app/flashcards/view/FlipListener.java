/*
 * Runs when the flip animation ends. Unless the quiz has no current card, it marks that card as
 * showing its back, animates the panels in for that status with the fragment's fade-in, and
 * enables the delete item.
 */
package core.main.app.flashcards.view;

import android.view.animation.Animation;

import app.flashcards.card.Card;

import com.torvibex.container.flashcard.ui.FCQuizFragment;

/** The card has turned to its back: the answer buttons show, and the card may be deleted. */
public class FlipListener implements Animation.AnimationListener {

    public final FCQuizFragment fragment;

    public FlipListener(FCQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With no current card there is nothing to mark, and the panels are left as they are.
        if (fragment.currentCard == null) {
            return;
        }
        // The status is set before the panels animate. It is also what QuizModel.snapshot stores
        // for the card.
        fragment.currentCard.status = Card.CardStatus.SHOWING_BACK_SIDE;
        fragment.cardAnimator.showPanelsAnimated(Card.CardStatus.SHOWING_BACK_SIDE, fragment.fadeIn);
        fragment.updateDeleteItem(true);
    }
}
