/*
 * Checks the player's answer on submit. It hides the keyboard, joins the texts of all answer cells
 * in order, and compares the result with the activity's answer buffer after the buffer is
 * normalised. It builds an OutcomeDialog flagged correct or wrong with the word, question number,
 * answers, correct flags and used indexes. It then replaces the game screen with a blurred
 * snapshot of itself and shows the dialog over it.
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

import com.torvibex.container.games.PictureQuizActivity;

import org.torrinex.dictionaries.R;

public class PictureQuizSubmitListener implements View.OnClickListener {

	public final PictureQuizActivity activity;
	public final TextView inputView;

	public PictureQuizSubmitListener(PictureQuizActivity activity, TextView inputView) {
		this.activity = activity;
		this.inputView = inputView;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);

		String enteredString = "";
		for (int i = 0; i < PictureQuizActivity.getCellViews(activity).size(); i++) {
			// Cell texts are joined left to right and empty cells add nothing, so a partly filled
			// grid gives a shorter string that cannot match.
			enteredString = enteredString + ((TextView) PictureQuizActivity.getCellViews(activity).get(i).findViewById(R.id.cell_text_view)).getText();
		}
		final Dialog dialog;
		// The cells hold upper-cased letters, so the expected answer goes through the same
		// stripAccents and toUpperCase steps as the hint letter.
		if(enteredString.equals(AppUtils.stripAccents(PictureQuizActivity.getAnswerBuffer(activity).toString()).toUpperCase())) {
			dialog = new OutcomeDialog(
					activity,
					PictureQuizActivity.getWord(activity),
					true,
					1,
					PictureQuizActivity.getQuestionNumber(activity),
					PictureQuizActivity.getAnswers(activity),
					PictureQuizActivity.getCorrectFlags(activity),
					PictureQuizActivity.getUsedIndexes(activity)
			);
		} else {
			dialog = new OutcomeDialog(
					activity,
					PictureQuizActivity.getWord(activity),
					false,
					1,
					PictureQuizActivity.getQuestionNumber(activity),
					PictureQuizActivity.getAnswers(activity),
					PictureQuizActivity.getCorrectFlags(activity),
					PictureQuizActivity.getUsedIndexes(activity)
			);
		}
		// The snapshot is taken before the layout is cleared. It is cut to a third of each side
		// before blurring with radius 20, so 1080x1920 becomes 360x640.
		final Bitmap bitmap = AppUtils.captureScreen((Activity) activity);
		final Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3, false);
		final Bitmap blurredBitmap = AppUtils.blurBitmap(bitmapScaled, 20);
		final BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), blurredBitmap);

		activity.getSupportActionBar().hide();
		((RelativeLayout) activity.findViewById(R.id.total)).removeAllViews();
		activity.findViewById(R.id.total).setBackgroundDrawable(bitmapDrawable);

		dialog.setCancelable(false);
		dialog.show();
	}
}
