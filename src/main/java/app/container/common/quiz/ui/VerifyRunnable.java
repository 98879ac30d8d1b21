package app.container.common.quiz.ui;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * The card's page tells whether the answer was right: the first answer to a card counts.
 */
public class VerifyRunnable implements Runnable {

    public final DoasQuizFragment.JsBridge bridge;
    public final boolean correct;

    public VerifyRunnable(DoasQuizFragment.JsBridge bridge, boolean correct) {
        this.bridge = bridge;
        this.correct = correct;
    }

    @Override
    public void run() {
        final DoasQuizFragment fragment = bridge.getFragment();
        if (DoasQuizFragment.isAnswered(fragment)) {
            return;
        }
        DoasQuizFragment.setAnswered(fragment, true);
        DoasQuizFragment.verifyAnswer(fragment, correct);
    }
}
