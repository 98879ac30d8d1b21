/*
 * Holds the quiz's answer, turn-card and repeat panels in one container and chooses which are
 * visible from a card status. All three panels share a QuizPanelsClickListener that wraps the
 * caller's listener. An animated show attaches PanelAnimationListener to the animation instead of
 * enabling the buttons directly.
 */
package app.flashcard.ui;

import android.view.View;
import android.view.animation.Animation;

import app.flashcards.card.Card;

import org.torrinex.dictionaries.R;

/**
 * Class which control all panel's behavior of the quiz.
 */
public class QuizPanels {
    public final View panelsContainer;
    public final AnswersPanel answersPanel;
    public final TurnCardPanel turnCardPanel;
    public final RepeatPanel repeatPanel;

    public final View.OnClickListener clickListener;
    public final Animation.AnimationListener animationListener;

    public QuizPanels(View.OnClickListener listener, View mainView) {
        this.animationListener = new PanelAnimationListener(this);
        this.clickListener = new QuizPanelsClickListener(this, listener);

        this.panelsContainer = mainView.findViewById(R.id.panels_with_buttons);
        this.answersPanel = new AnswersPanel(this.clickListener, mainView);
        this.turnCardPanel = new TurnCardPanel(this.clickListener, mainView);
        this.repeatPanel = new RepeatPanel(this.clickListener, mainView);
    }

    /**
     * Show panels according to {@param status}
     */
    public void showPanels(Card.CardStatus status) {
        // Without an animation the buttons are enabled right away.
        showPanelsAnimated(status, null);
    }

    /**
     * Animated {@see #showPanels(Card.CardStatus)}
     */
    public void showPanelsAnimated(Card.CardStatus status, Animation animation) {
        this.panelsContainer.setVisibility(View.VISIBLE);
        // When animating, the buttons are not enabled here.
        if (animation != null) {
            animation.setAnimationListener(this.animationListener);
            this.panelsContainer.startAnimation(animation);
        } else {
            this.setPanelsEnabled(true);
        }

        // Ordinal 0 hides the turn and answer panels, 1 shows turn-card, 2 shows answers, and
        // these three cases then hide the repeat panel. Ordinal 3 shows only the repeat panel and
        // returns early.
        switch (status.ordinal()) {
            case 0:
                turnCardPanel.panelView.setVisibility(View.GONE);
                answersPanel.panelView.setVisibility(View.GONE);
                break;
            case 1:
                turnCardPanel.panelView.setVisibility(View.VISIBLE);
                answersPanel.panelView.setVisibility(View.GONE);
                break;
            case 2:
                turnCardPanel.panelView.setVisibility(View.GONE);
                answersPanel.panelView.setVisibility(View.VISIBLE);
                break;
            case 3:
                turnCardPanel.panelView.setVisibility(View.GONE);
                answersPanel.panelView.setVisibility(View.GONE);
                repeatPanel.panelView.setVisibility(View.VISIBLE);
                return;
            // Any other ordinal leaves panel visibility as it was.
            default:
                return;
        }
        repeatPanel.panelView.setVisibility(View.GONE);
    }


    /**
     * Method to turn off/on panels interaction
     */
    public final void setPanelsEnabled(boolean enable) {
        this.answersPanel.setButtonsEnabled(enable);
        this.turnCardPanel.setButtonsEnabled(enable);
        this.repeatPanel.setButtonsEnabled(enable);
    }
}
