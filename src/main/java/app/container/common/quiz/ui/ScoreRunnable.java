package app.container.common.quiz.ui;

import android.view.View;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

import org.torrinex.dictionaries.R;

/**
 * The last card was answered: the session's score shows over the card.
 */
public class ScoreRunnable implements Runnable {

    public final DoasQuizFragment.JsBridge bridge;

    public ScoreRunnable(DoasQuizFragment.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        final DoasQuizFragment fragment = bridge.getFragment();
        // over the card, which stays in the frame for the next session
        DoasQuizFragment.getWellDoneLayout(fragment).setVisibility(View.VISIBLE);
        DoasQuizFragment.getScoreTextView(fragment).setText(fragment.getString(R.string.quiz_score,
                DoasQuizFragment.countCorrect(fragment), DoasQuizFragment.getQuizzes(fragment).size()));
    }
}
