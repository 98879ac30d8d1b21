/*
 * Wires up the restart control of the word quiz. When clicked, it caps the answer field at 20
 * characters, triggers the activity's new-game action through a simulated click, toggles the soft
 * keyboard and puts focus back on the answer field.
 */
package app.quiz.answer;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.torrinex.dictionaries.R;

public class AnswerFieldClickListener implements View.OnClickListener {

    public final WordQuizFragment fragment;

    public AnswerFieldClickListener(final WordQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // The filter only limits further typing; text already in the field is not cut down to 20
        // characters.
        final InputFilter[] fArray = new InputFilter[]{
                new InputFilter.LengthFilter(20)
        };

        WordQuizFragment.getAnswerField(fragment).setFilters(fArray);

        // performClick runs whatever listener the activity attached to its new-game action, as if
        // the user had tapped it.
        View restartButton = fragment.getActivity().findViewById(R.id.action_new_game);
        restartButton.performClick();

        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
        WordQuizFragment.getAnswerField(fragment).requestFocus();

    }
}
