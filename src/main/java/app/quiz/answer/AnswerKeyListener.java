package app.quiz.answer;

import android.view.KeyEvent;
import android.view.View;

/**
 * The keyboard's Enter in the answer field checks the answer, as the check button does, once
 * there is something to check.
 */
public class AnswerKeyListener implements View.OnKeyListener {

	public final WordQuizFragment fragment;

	public AnswerKeyListener(WordQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP && WordQuizFragment.getCheckButton(fragment).isEnabled()) {
			WordQuizFragment.applyKeyboardVisible(fragment, false);
			WordQuizFragment.getCheckButton(fragment).performClick();
		}
		return true;
	}
}
