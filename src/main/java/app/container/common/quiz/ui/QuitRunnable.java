/*
 * Leaves the quiz by running the same dismiss handling as a button click, with the bridge's web
 * view as the clicked view.
 */
package app.container.common.quiz.ui;

import app.quiz.ui.FragmentDismissListener;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * The card's page asks to leave the quiz.
 */
public class QuitRunnable implements Runnable {

    public final DoasQuizFragment.JsBridge bridge;

    public QuitRunnable(DoasQuizFragment.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        new FragmentDismissListener(bridge.getFragment()).onClick(bridge.webView);
    }
}
