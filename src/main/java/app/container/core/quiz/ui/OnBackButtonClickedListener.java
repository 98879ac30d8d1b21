package app.container.core.quiz.ui;

import android.view.View;

import app.dialog.DialogTags;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;
import com.torvibex.container.daos_quiz.ui.DoasQuizMainActivity;

/**
 * The back arrow of the quiz main screen's bar: as the back key, it asks first while a quiz runs
 * in the screen, else it leaves.
 */
public class OnBackButtonClickedListener implements View.OnClickListener {

    public final DoasQuizMainActivity activity;

    public OnBackButtonClickedListener(DoasQuizMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (DoasQuizMainActivity.isQuizShown(activity)
                && DoasQuizFragment.QuizState.IN_PROGRESS == DoasQuizMainActivity.getQuizFragment(activity).getState()) {
            DoasQuizMainActivity.requestTagDialog(activity, DialogTags.TAG_STOP_QUIZ_BACK_PRESSED);
        } else {
            activity.finish();
        }
    }
}
