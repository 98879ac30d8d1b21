/*
 * Keeps the word quiz's answer cells in step with a text field, using the activity's position as
 * the count of characters already placed. When the text grows past the position, the position
 * advances and the newest character, upper-cased, goes into the first empty cell. Any other change
 * steps the position back and empties the right-most filled cell. While the answer-checked flag is
 * set, the first cell is restored to the word's first letter after every edit.
 */
package app.wordgame.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import app.catalog.AppUtils;

import com.torvibex.container.games.WordQuizActivity;

import org.torrinex.dictionaries.R;

public class WordQuizTextWatcher implements TextWatcher {

	public final WordQuizActivity activity;

	public WordQuizTextWatcher(WordQuizActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
								  int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
							  int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Example: with position 2 and text "abc" after a keystroke, the position becomes 3, and
		// if cells 0 and 1 are filled, "C" lands in cell 2.
		if(s.length() > WordQuizActivity.getPosition(activity)) {
			WordQuizActivity.incrementPosition(activity);
			for(int i = 0; i < WordQuizActivity.getCellViews(activity).size(); i++) {
				TextView inputView = (TextView) WordQuizActivity.getCellViews(activity).get(i).findViewById(R.id.cell_text_view);
				if(inputView.getText().equals("")) {
					((TextView) WordQuizActivity.getCellViews(activity).get(i).findViewById(R.id.cell_text_view))
							.setText((s.charAt(s.toString().length() - 1) + "").toUpperCase());
					break;
				}
			}
		} else {
			WordQuizActivity.decrementPosition(activity);
			for(int i = WordQuizActivity.getCellViews(activity).size() - 1; i > -1; i--) {
				TextView inputView = (TextView) WordQuizActivity.getCellViews(activity).get(i).findViewById(R.id.cell_text_view);
				if(!inputView.getText().equals("")) {
					((TextView) WordQuizActivity.getCellViews(activity).get(i).findViewById(R.id.cell_text_view))
							.setText("");
					break;
				}
			}
		}
		if(WordQuizActivity.isAnswerChecked(activity)) {
			((TextView) WordQuizActivity.getCellViews(activity).get(0).findViewById(R.id.cell_text_view))
					.setText(AppUtils.stripAccents(WordQuizActivity.getWord(activity).charAt(0) + "").toUpperCase());
		}
	}
}
