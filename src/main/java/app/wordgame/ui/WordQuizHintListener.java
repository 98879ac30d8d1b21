/*
 * Click handler for the hint. It writes the word's first character into the first letter cell
 * after NFD decomposition, removal of combining marks and upper-casing, so "é" shows as "E". It
 * then sets the answer-checked flag and disables the hint view, which stops further hint clicks.
 */
package app.wordgame.ui;

import android.view.View;
import android.widget.TextView;

import java.text.Normalizer;

import com.torvibex.container.games.WordQuizActivity;

import org.torrinex.dictionaries.R;

// Reveals the first character of the current word when the hint view is tapped.
public class WordQuizHintListener implements View.OnClickListener {
    public final WordQuizActivity activity;
    public final TextView hintView;

    public WordQuizHintListener(WordQuizActivity activity, TextView hintView) {
        this.activity = activity;
        this.hintView = hintView;
    }

    @Override
    public void onClick(View view) {
        // Needs a non-empty word and at least one cell, since get(0) and charAt(0) throw
        // otherwise.
        TextView firstCellView = (TextView) WordQuizActivity
                .getCellViews(activity).get(0)
                .findViewById(R.id.cell_text_view);
        firstCellView.setText(
                Normalizer.normalize("" + WordQuizActivity.getWord(activity).charAt(0), Normalizer.Form.NFD)
                        .replaceAll("\\p{M}", "").toUpperCase());
        WordQuizActivity.setAnswerChecked(activity, true);
        hintView.setEnabled(false);
    }
}
