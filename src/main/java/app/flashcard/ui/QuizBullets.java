package app.flashcard.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.flashcards.card.Card;
import core.main.app.flashcards.quiz.QuizModel;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * Class which control bullets behavior of the quiz.
 */
public class QuizBullets {

    /**
     * Quiz whose cards are shown by {@link #bullets}.
     */
    public final QuizModel quiz;

    /**
     * One of two rows where {@link #bullets} = {@link #firstRow} + {@link #secondRow}
     */
    public final LinearLayout firstRow;
    /**
     * One of two rows where {@link #bullets} = {@link #firstRow} + {@link #secondRow}
     */
    public final LinearLayout secondRow;
    /**
     * Shared inflater for all bullet views, taken from the main view's context.
     */
    public final LayoutInflater inflater;

    /**
     * Actual bullets created by {@link #rebuildBullets}.
     */
    public List<ImageView> bullets;

    /**
     * One shared instance is reused for every bullet, so each start replaces its listener.
     */
    public final Animation shrinkAnimation;
    public final Animation growAnimation;


    /**
     * The view must contain both bullet rows, because the bullets are built here at once.
     */
    public QuizBullets(View mainView, QuizModel quiz) {
        inflater = LayoutInflater.from(mainView.getContext());
        shrinkAnimation = AnimationUtils.loadAnimation(mainView.getContext(), R.anim.shrink_from_bottom);
        growAnimation = AnimationUtils.loadAnimation(mainView.getContext(), R.anim.grow_from_top);

        this.quiz = quiz;
        firstRow = mainView.findViewById(R.id.quiz_bullets_first);
        secondRow = mainView.findViewById(R.id.quiz_bullets_second);

        rebuildBullets();
    }

    /**
     * Clears all bullets and recreate them according to {@link #quiz}
     */
    public final void rebuildBullets() {
        // After this method, bullets holds one view per quiz card, in card order.
        int bulletsCount = quiz.cards.size();
        bullets = new ArrayList<ImageView>(bulletsCount);
        firstRow.removeAllViews();
        secondRow.removeAllViews();
        // With no cards, both rows are left empty and their visibility is not touched.
        if (bulletsCount == 0) {
            return;
        }


        // more than 10 bullets are split into two rows
        int rowsCount;
        // Above 10 cards the second row gets half, rounded down, and the first row keeps the rest.
        // For example, 13 cards give 7 and 6, and 11 give 6 and 5.
        if (bulletsCount > 10) {
            rowsCount = bulletsCount / 2;
            bulletsCount -= rowsCount;
        } else {
            rowsCount = 0;
        }

        {
            firstRow.setVisibility(bulletsCount > 0 ? View.VISIBLE : View.INVISIBLE);
            // First-row bullets are added to the list before second-row ones, so the list index
            // equals the card index.
            for (int c = 0; c < bulletsCount; c++) {
                View root = inflater.inflate(R.layout.mflashcard_quiz_bullet, firstRow, false);
                ImageView bullet = (ImageView) root.findViewById(R.id.flashcard_bullet_image_view);
                bullet.setImageLevel(1);
                bullets.add(bullet);
                firstRow.addView(root);
            }
        }

        {
            // GONE instead of INVISIBLE, so a single row takes up no extra height.
            secondRow.setVisibility(rowsCount > 0 ? View.VISIBLE : View.GONE);
            for (int c = 0; c < rowsCount; c++) {
                View root = inflater.inflate(R.layout.mflashcard_quiz_bullet, secondRow, false);
                ImageView bullet = (ImageView) root.findViewById(R.id.flashcard_bullet_image_view);
                bullet.getDrawable().setLevel(1);
                bullets.add(bullet);
                secondRow.addView(bullet);
            }
        }
    }

    /**
     * Updates bullets according to the status of each card of {@link #quiz}. Bullets of cards
     * with status ordinal 1 or 2 are animated with the given listener, which can be null.
     */
    public void animateBullets(Animation.AnimationListener listener) {
        // The bullet list must be rebuilt whenever the quiz card list changes, or this check
        // throws.
        int bulletsCount = quiz.cards.size();
        if (bullets.size() != bulletsCount) {
            throw new IllegalStateException("Size of bullets list not equals size of cards list. " + "BulletsSize:" + bullets.size() + "QuizCardsSize:" + bulletsCount);
        }
        if (bulletsCount == 0) {
            return;
        }
        List<Card> cards = quiz.cards;
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            ImageView bullet = bullets.get(i);
            switch (card.status.ordinal()) {
                case 0:
                    bullet.setImageLevel(1);
                    break;

                case 1:
                case 2:
                    // The animation is skipped when the bullet is already at level 2 and there is
                    // no listener. A non-null listener always starts it, so the caller's callback
                    // runs.
                    if (2 != bullet.getDrawable().getLevel() || listener != null) {

                        shrinkAnimation.setAnimationListener(new BulletAnimationListener(this, bullet, 2, listener));
                        bullet.startAnimation(shrinkAnimation);

                    }
                    break;

                case 3:
                    // Cards the reader knew get level 3; the others get level 4.
                    if (!card.usePrompt) {
                        bullet.setImageLevel(4);
                    } else bullet.setImageLevel(3);
                    break;

            }
            // Forces a redraw after the drawable level changes.
            bullet.invalidate();
        }
    }

}
