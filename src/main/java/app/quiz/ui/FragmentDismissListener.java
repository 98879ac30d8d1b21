package app.quiz.ui;

import android.app.Activity;
import android.view.View;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;
import com.torvibex.container.daos_quiz.ui.DoasQuizMainActivity;

/**
 * Leaves the quiz for its main menu: on a tablet the quiz's panel is emptied, on a phone the quiz
 * screen closes.
 */
public class FragmentDismissListener implements View.OnClickListener {

    public final DoasQuizFragment fragment;

    public FragmentDismissListener(DoasQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final Activity activity = fragment.getActivity();
        if (activity instanceof DoasQuizMainActivity) {
            ((DoasQuizMainActivity) activity).removeFragments();
        } else if (activity != null) {
            activity.finish();
        }
    }
}
