/*
 * Delayed step after a wrong answer that puts the answer field back to its neutral look, empties
 * it and clears the correct/incorrect mark.
 */
package app.quiz.answer;

import org.torrinex.dictionaries.R;

public class ResetAnswerFieldRunnable implements Runnable {

    public final WordQuizFragment fragment;

    public ResetAnswerFieldRunnable(WordQuizFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // Horizontal padding is read first because setting a background resource replaces the
        // view's padding with the drawable's own.
        final int paddingRight = WordQuizFragment.getAnswerField(fragment).getPaddingRight();
        final int paddingLeft = WordQuizFragment.getAnswerField(fragment).getPaddingLeft();
        WordQuizFragment.getAnswerField(fragment).setBackgroundResource(R.drawable.alphabet_soup_input);
        WordQuizFragment.getAnswerField(fragment).setPadding(paddingLeft, 0, paddingRight, 0);
        // Emptying the text fires the fragment's TextWatcher, which hides the clear button and
        // keeps the check button disabled.
        WordQuizFragment.getAnswerField(fragment).setText("");
        // stateImage is assigned in the check-button branch before this runnable is posted, so it
        // is set by the time this runs.
        WordQuizFragment.getStateImage(fragment).setBackgroundResource(0);
    }
}
