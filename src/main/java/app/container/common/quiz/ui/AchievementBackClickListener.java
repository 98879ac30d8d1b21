package app.container.common.quiz.ui;

import android.view.View;

import com.torvibex.container.daos_quiz.ui.DoasQuizAchievementActivity;

/**
 * The back arrow of the awards screen's bar: leaves the screen.
 */
public class AchievementBackClickListener implements View.OnClickListener {

    public final DoasQuizAchievementActivity activity;

    public AchievementBackClickListener(DoasQuizAchievementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
