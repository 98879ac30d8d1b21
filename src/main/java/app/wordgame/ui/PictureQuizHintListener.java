/*
 * Reveals the first letter on click: the word's first character, accents stripped and upper-cased,
 * goes into the first answer cell and the hint view is disabled.
 */
package app.wordgame.ui;

import android.view.View;
import android.widget.TextView;

import app.catalog.AppUtils;

import com.torvibex.container.games.PictureQuizActivity;

import org.torrinex.dictionaries.R;

public class PictureQuizHintListener implements View.OnClickListener {

	public final PictureQuizActivity activity;
	public final TextView hintView;

	public PictureQuizHintListener(PictureQuizActivity activity, TextView hintView) {
		this.activity = activity;
		this.hintView = hintView;
	}

	@Override
	public void onClick(View v) {
		((TextView) PictureQuizActivity.getCellViews(activity).get(0).findViewById(R.id.cell_text_view))
				.setText(AppUtils.stripAccents(PictureQuizActivity.getWord(activity).charAt(0) + "").toUpperCase());
		// KeyboardVisibilityListener stops resizing the question image once this flag is set.
		PictureQuizActivity.setHintUsed(activity, true);
		hintView.setEnabled(false);
	}
}
