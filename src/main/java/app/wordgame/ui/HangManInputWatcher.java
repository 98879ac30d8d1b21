/*
 * Handles each edit of the hangman input field. The last typed character is upper-cased and
 * compared with every letter of the answer buffer after AppUtils.stripAccents, and each matching
 * cell is revealed. A letter that matches nothing is recorded in the activity's answer-chars set
 * and appended to the guessed list, and it counts as a mistake that moves the hangman picture on
 * one frame. Reaching the frame count schedules HangManGameOverTask, while a completed word shows
 * a winning OutcomeDialog over a blurred screenshot. All round state lives in HangManActivity and
 * is read and changed through its static accessors.
 */
package app.wordgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.catalog.AppUtils;

import com.torvibex.container.games.HangManActivity;

import org.torrinex.dictionaries.R;

// Evaluates each guessed letter against the hidden answer and triggers win, lose, or picture swap.
public class HangManInputWatcher implements TextWatcher {
    public final HangManActivity activity;
    /**
     * Shows the current hangman frame as its background drawable.
     */
    public final TextView hangView;
    public final TextView guessedView;
    public final TextView statusView;

    public HangManInputWatcher(HangManActivity activity, TextView guessedView) {
        this.activity = activity;
        this.hangView = (TextView) activity.findViewById(R.id.hangview);
        this.guessedView = guessedView;
        // statusView is given the same TextView as guessedView, so appending a miss reads and
        // rewrites that one view.
        this.statusView = guessedView;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // When mistakes equal the number of frames the round is already lost, so further typing is
        // ignored, including while the delayed game-over task is still pending.
        if (HangManActivity.getMistakes(activity) == HangManActivity.getHangFrames(activity).size()) {
            return;
        }
        if (editable.toString().length() == 0) {
            return;
        }
        // Only the last character is judged: with "ab" in the field, 'B' is evaluated.
        char guessedChar = editable.toString().toUpperCase().charAt(editable.length() - 1);
        // Letters already recorded as misses return here, so typing a wrong letter again costs no
        // second mistake.
        if (HangManActivity.getAnswerChars(activity).contains(guessedChar)) {
            return;
        }
        String guessedLetter = String.valueOf(guessedChar);
        char[] answerChars = HangManActivity.getLetterBuffer(activity).toString().toCharArray();
        boolean matched = false;
        // Every occurrence is revealed: guessing 'E' against the buffer "tree" fills cells 2 and
        // 3. Cell i must correspond to buffer position i, so the cell list needs at least as many
        // entries as the buffer. The cell gets the buffer's own character upper-cased, not the
        // stripped form used for the comparison.
        for (int i = 0; i < answerChars.length; i++) {
            String letter = ("" + answerChars[i]).toLowerCase();
            if (guessedLetter.toUpperCase().equals(
                    AppUtils.stripAccents(letter).toUpperCase())) {
                TextView cellView = (TextView) HangManActivity.getCells(activity).get(i)
                        .findViewById(R.id.cell_text_view);
                cellView.setText(("" + HangManActivity.getLetterBuffer(activity)
                        .charAt(i)).toUpperCase());
                matched = true;
            }
        }
        // A miss is added to the set and appended to the guessed list after a space, for example
        // "A" then "A Q".
        if (!matched
                && !HangManActivity.getAnswerChars(activity).contains(guessedChar)) {
            HangManActivity.getAnswerChars(activity).add(guessedChar);
            HangManActivity.getAnswerChars(activity).toString();
            guessedView.setText(
                    statusView.getText() + " " + guessedChar);
        }
        // Checked after the reveal, so the guess that fills the last cell wins at once. Passing
        // true makes OutcomeDialog record a correct flag. The capture here is halved on each side,
        // while the losing path divides by three.
        if (HangManActivity.isWordComplete(activity)) {
            Dialog winDialog = new OutcomeDialog(activity,
                    HangManActivity.getAnswer(activity),
                    true,
                    2,
                    HangManActivity.getQuestionNumber(activity),
                    HangManActivity.getAnswers(activity),
                    HangManActivity.getCorrectFlags(activity),
                    null);
            Bitmap screenshot = AppUtils.captureScreen((Activity) activity);
            Bitmap scaled = Bitmap.createScaledBitmap(screenshot,
                    screenshot.getWidth() / 2, screenshot.getHeight() / 2, false);
            Bitmap blurred = AppUtils.blurBitmap(scaled, 20);
            BitmapDrawable blurredDrawable = new BitmapDrawable(activity.getResources(), blurred);
            ((RelativeLayout) activity.findViewById(R.id.total)).removeAllViews();
            activity.findViewById(R.id.total).setBackgroundDrawable(blurredDrawable);
            winDialog.setCancelable(false);
            winDialog.show();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    HangManActivity.getInputEdit(activity).getWindowToken(), 0);
        }
        // Each miss shows the next frame: after the third miss, frame index 2 is displayed. When
        // the count reaches the frame list size, for example 6 of 6, the losing dialog is deferred
        // instead of being shown here.
        if (!matched) {
            HangManActivity.incrementMistakes(activity);
            hangView.setBackgroundResource(HangManActivity.getHangFrames(activity)
                    .get(HangManActivity.getMistakes(activity) - 1));
            if (HangManActivity.getMistakes(activity)
                    == HangManActivity.getHangFrames(activity).size()) {
                // The Handler is bound to the current thread's looper, which is the UI thread for
                // TextWatcher callbacks. The 100 ms delay lets the final frame be drawn before the
                // task captures the screen.
                Handler delayHandler = new Handler();
                delayHandler.postDelayed(new HangManGameOverTask(this), 100);
            }
        }
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by TextWatcher and
     * left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
