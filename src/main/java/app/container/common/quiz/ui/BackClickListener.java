package app.container.common.quiz.ui;

import android.view.View;

import com.torvibex.container.daos_quiz.ui.DoasQuizActivity;
import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * The back arrow of the quiz screen's bar: while the session runs it asks first, else it leaves.
 */
public class BackClickListener implements View.OnClickListener {

    public final DoasQuizActivity activity;

    public BackClickListener(DoasQuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (DoasQuizFragment.QuizState.IN_PROGRESS == DoasQuizActivity.getQuizFragment(activity).getState()) {
            DoasQuizActivity.showStopQuizDialog(activity);
        } else {
            activity.finish();
        }
    }
}
