package core.main.app.flashcards.view;

import android.view.View;
import android.view.animation.Animation;

import com.torvibex.container.flashcard.ui.FCQuizFragment;

/**
 * The quiz's bullets and card have faded in: they stay shown, and a quiz without a card on show
 * yet shows its card (the saved one, else the next).
 */
public class FadeInListener implements Animation.AnimationListener {

    public final FCQuizFragment fragment;

    public FadeInListener(FCQuizFragment fragment) {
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
        fragment.bulletsView.setVisibility(View.VISIBLE);
        fragment.cardFrame.setVisibility(View.VISIBLE);
        if (fragment.currentCard == null && fragment.state == FCQuizFragment.QuizState.IN_PROGRESS) {
            FCQuizFragment.restoreCard(fragment, fragment.savedState);
        }
    }
}
