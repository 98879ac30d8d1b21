package app.dictionary.ui;

import android.view.animation.Animation;

/**
 * The switch to the next page ended: swipes are taken again and the listeners are told.
 */
public class SwitchAnimationListener implements Animation.AnimationListener {
    public final WebViewSwitcher helper;

    public SwitchAnimationListener(WebViewSwitcher helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        helper.isFlipping = false;
        for (WebViewSwitcher.SwitchListener listener : helper.listeners) {
            listener.onFlip();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
