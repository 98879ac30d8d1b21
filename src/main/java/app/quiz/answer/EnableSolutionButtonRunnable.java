/*
 * Delayed step after a wrong answer that re-enables the solution button and shows the new-game
 * action again, which the check had hidden.
 */
package app.quiz.answer;

import android.app.Activity;
import android.view.View;

import org.torrinex.dictionaries.R;

public class EnableSolutionButtonRunnable implements Runnable {
    public final WordQuizFragment fragment;

    public EnableSolutionButtonRunnable(final WordQuizFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        WordQuizFragment.getSolutionButton(fragment).setEnabled(true);
        Activity activity = fragment.getActivity();
        // Runs a second after being posted, so the fragment may already be detached and have no
        // activity.
        if (activity != null) {
            activity.findViewById(R.id.action_new_game).setVisibility(View.VISIBLE);
        }
    }
}
