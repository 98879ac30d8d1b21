/*
 * Runs when the answer is submitted. It hides the keyboard, joins the text of every letter cell
 * into a guess and compares it with the current word after that word is passed through
 * AppUtils.stripAccents and upper-cased. A match shows a winning OutcomeDialog with launch type 0.
 * A mismatch first rewrites the word list's JSON array at the activity's history path without the
 * entries for the current question, then shows a losing dialog. In both cases the game screen is
 * replaced by a blurred, third-size screenshot and the action bar is hidden before the
 * non-cancellable dialog appears.
 */
package app.wordgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.catalog.AppUtils;

import com.torvibex.container.games.WordQuizActivity;

import org.torrinex.dictionaries.R;
import org.json.JSONArray;
import org.json.JSONException;

// Compares the joined letter row against the target word once the player submits their answer.
public class WordQuizAnswerListener implements View.OnClickListener {
    public final WordQuizActivity activity;
    public final TextView answerView;

    public WordQuizAnswerListener(WordQuizActivity activity, TextView answerView) {
        this.activity = activity;
        this.answerView = answerView;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(answerView.getWindowToken(), 0);

        // Cells are read in list order, and an empty cell contributes nothing, so the guess is
        // shorter than the word when any cell is blank.
        String guess = "";
        for (int i = 0; i < WordQuizActivity.getCellViews(activity).size(); i++) {
            TextView cellView = (TextView) WordQuizActivity
                    .getCellViews(activity).get(i)
                    .findViewById(R.id.cell_text_view);
            guess = new StringBuilder(guess).append(cellView.getText()).toString();
        }

        Dialog outcomeDialog;
        // Only the word is stripped and upper-cased; the guess is compared exactly as the cells
        // hold it, so lower-case cell text never matches.
        String normalizedGuess = guess;
        String normalizedAnswer = AppUtils.stripAccents(
                WordQuizActivity.getWord(activity)).toUpperCase();
        if (normalizedGuess.equals(normalizedAnswer)) {
            outcomeDialog = new OutcomeDialog(activity,
                    WordQuizActivity.getWord(activity),
                    true,
                    0,
                    WordQuizActivity.getQuestionNumber(activity),
                    WordQuizActivity.getAnswers(activity),
                    WordQuizActivity.getCorrectAnswers(activity),
                    WordQuizActivity.getQuestionIndexes(activity));
        } else {
            // questionNumber is used as 1-based: for question 3, index list position 2 is read,
            // and every array entry whose "index" equals that value is removed.
            JSONArray historyArray = AppUtils
                    .getWordsAndTopicsJson(WordQuizActivity.getWordlistName(activity))
                    .first;
            // Walking down from the last entry means a removal at i leaves the positions still to
            // be visited, all below i, unaffected.
            for (int i = historyArray.length() - 1; i > -1; i--) {
                try {
                    int index = historyArray.getJSONObject(i).getInt("index");
                    if (index == WordQuizActivity.getQuestionIndexes(activity)
                            .get(WordQuizActivity.getQuestionNumber(activity) - 1)) {
                        historyArray = AppUtils.removeItem(historyArray, i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The array is written back whether or not anything was removed.
            AppUtils.copyStringToFile(historyArray.toString(),
                    WordQuizActivity.getHistoryPath(activity));

            outcomeDialog = new OutcomeDialog(activity,
                    WordQuizActivity.getWord(activity),
                    false,
                    0,
                    WordQuizActivity.getQuestionNumber(activity),
                    WordQuizActivity.getAnswers(activity),
                    WordQuizActivity.getCorrectAnswers(activity),
                    WordQuizActivity.getQuestionIndexes(activity));
        }

        // Captured before the root layout is emptied, so the blur shows the finished board, using
        // a ninth of the pixels.
        Bitmap screenshot = AppUtils.captureScreen((Activity) activity);
        Bitmap scaled = Bitmap.createScaledBitmap(screenshot,
                screenshot.getWidth() / 3, screenshot.getHeight() / 3, false);
        Bitmap blurred = AppUtils.blurBitmap(scaled, 20);
        BitmapDrawable blurredDrawable = new BitmapDrawable(activity.getResources(), blurred);

        activity.getSupportActionBar().hide();
        ((RelativeLayout) activity.findViewById(R.id.total)).removeAllViews();
        activity.findViewById(R.id.total).setBackgroundDrawable(blurredDrawable);
        outcomeDialog.setCancelable(false);
        outcomeDialog.show();
    }
}
