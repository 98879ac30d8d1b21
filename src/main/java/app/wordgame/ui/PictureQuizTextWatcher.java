/*
 * Mirrors a text field into the row of answer cells. After each edit it compares the field's
 * length with the activity's counter. A longer text bumps the counter and copies the last typed
 * character, upper-cased, into the first empty cell. Any other change lowers the counter and
 * clears the right-most filled cell. While the answer-checked flag is set, the first cell is then
 * rewritten with the word's first letter.
 */
package app.wordgame.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import app.catalog.AppUtils;

import com.torvibex.container.games.PictureQuizActivity;

import org.torrinex.dictionaries.R;

public class PictureQuizTextWatcher implements TextWatcher {

	public final PictureQuizActivity activity;

	public PictureQuizTextWatcher(PictureQuizActivity activity) {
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
		// Any edit that does not grow the text past the counter, including a replacement of equal
		// length, is handled as the deletion of one character.
		if(s.length() > PictureQuizActivity.getCounter(activity)) {
			PictureQuizActivity.getAndIncrementCounter(activity);
			for(int i = 0; i < PictureQuizActivity.getCellViews(activity).size(); i++) {
				TextView inputView = (TextView) PictureQuizActivity.getCellViews(activity).get(i).findViewById(R.id.cell_text_view);
				if(inputView.getText().equals("")) {
					((TextView) PictureQuizActivity.getCellViews(activity).get(i).findViewById(R.id.cell_text_view))
							.setText((s.charAt(s.toString().length() - 1) + "").toUpperCase());
					break;
				}
			}
		} else {
			PictureQuizActivity.getAndDecrementCounter(activity);
			for(int i = PictureQuizActivity.getCellViews(activity).size() - 1; i > -1; i--) {
				TextView inputView = (TextView) PictureQuizActivity.getCellViews(activity).get(i).findViewById(R.id.cell_text_view);
				if(!inputView.getText().equals("")) {
					((TextView) PictureQuizActivity.getCellViews(activity).get(i).findViewById(R.id.cell_text_view))
							.setText("");
					break;
				}
			}
		}
		// This runs after either branch, so a deletion that emptied the first cell is undone here
		// while the flag is set.
		if(PictureQuizActivity.isAnswerChecked(activity)) {
			((TextView) PictureQuizActivity.getCellViews(activity).get(0).findViewById(R.id.cell_text_view))
					.setText(AppUtils.stripAccents(PictureQuizActivity.getWord(activity).charAt(0) + "").toUpperCase());
		}
	}
}
