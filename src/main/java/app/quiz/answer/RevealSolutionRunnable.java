package app.quiz.answer;

import android.app.Activity;
import android.view.View;

import org.torrinex.dictionaries.R;

/**
 * Shortly after the solution is shown, the keyboard is away and the new-game action is offered.
 */
public class RevealSolutionRunnable implements Runnable {

	public final WordQuizFragment fragment;

	public RevealSolutionRunnable(WordQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		final Activity activity = fragment.getActivity();
		if (activity == null) {
			return;
		}
		WordQuizFragment.applyKeyboardVisible(fragment, false);
		activity.findViewById(R.id.action_new_game).setVisibility(View.VISIBLE);
	}
}
