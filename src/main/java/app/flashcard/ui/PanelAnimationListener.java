/*
 * Switches the quiz's panels off when their animation starts and back on when it ends, so taps
 * reach them only while no animation runs.
 */
package app.flashcard.ui;

import android.view.animation.Animation;

/** The quiz's panels take taps once they have faded in. */
public class PanelAnimationListener implements Animation.AnimationListener {

    public final QuizPanels panels;

    public PanelAnimationListener(QuizPanels panels) {
        this.panels = panels;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Panels stay off until onAnimationEnd, even if they were enabled before.
        panels.setPanelsEnabled(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panels.setPanelsEnabled(true);
    }
}
