/*
 * Moves the quiz fragment to its next card: the index, then the progress image, then the shown
 * card.
 */
package app.container.common.quiz.ui;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * The card's page asks for the next card of the session.
 */
public class NextRunnable implements Runnable {

    public final DoasQuizFragment.JsBridge bridge;

    public NextRunnable(DoasQuizFragment.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        final DoasQuizFragment fragment = bridge.getFragment();
        // On the last card, e.g. index 4 of 5 cards, nothing happens, so the index never passes
        // the list's end.
        if (DoasQuizFragment.getQuestionIndex(fragment) + 1 >= DoasQuizFragment.getQuizzes(fragment).size()) {
            return;
        }
        DoasQuizFragment.incrementQuestionIndex(fragment);
        DoasQuizFragment.updateProgressImage(fragment);
        DoasQuizFragment.showQuiz(fragment, DoasQuizFragment.getQuestionIndex(fragment));
    }
}
