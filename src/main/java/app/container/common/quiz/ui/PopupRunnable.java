package app.container.common.quiz.ui;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;
import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * The card's page asks for the popup of an award the user has: of the kind CORRECT when
 * correctAnswer is set, else COMPLETE, at the level.
 */
public class PopupRunnable implements Runnable {

    public final DoasQuizFragment.JsBridge bridge;
    public final int correctAnswer;
    public final int level;

    public PopupRunnable(DoasQuizFragment.JsBridge bridge, int correctAnswer, int level) {
        this.bridge = bridge;
        this.correctAnswer = correctAnswer;
        this.level = level;
    }

    @Override
    public void run() {
        final DoasQuizFragment fragment = bridge.getFragment();
        DoasQuizFragment.showAchievements(fragment, DoasQuizFragment.getQuizProvider(fragment)
                .findAchieved(correctAnswer != 0 ? AchievementItem.CORRECT : AchievementItem.COMPLETE, level));
    }
}
