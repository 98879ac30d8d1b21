package app.wordgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.torvibex.container.games.HangManActivity;
import com.torvibex.container.games.PictureQuizActivity;
import com.torvibex.container.games.WordQuizActivity;

import java.util.ArrayList;

/**
 * The new-game button of a question's outcome. The answer joins the round's answers; while the
 * round has questions left (questionCount, 10 for the quizzes, 0 for Hangman, whose round is one
 * word) the next question opens with what the round has so far in its extras, otherwise the
 * results of the round show.
 */
public class NewGameListener implements View.OnClickListener {
	public final Dialog dialog;
	public final int questionNumber;
	public final ArrayList<String> answers;
	public final String answer;
	public final int questionCount;
	public final int launchType;
	public final Activity activity;
	public final ArrayList<Boolean> correctFlags;
	public final ArrayList<Integer> questionIndexes;

	public NewGameListener(Dialog dialog, int questionNumber, ArrayList<String> answers, String answer,
			int questionCount, int launchType, Activity activity, ArrayList<Boolean> correctFlags,
			ArrayList<Integer> questionIndexes) {
		this.dialog = dialog;
		this.questionNumber = questionNumber;
		this.answers = answers;
		this.answer = answer;
		this.questionCount = questionCount;
		this.launchType = launchType;
		this.activity = activity;
		this.correctFlags = correctFlags;
		this.questionIndexes = questionIndexes;
	}

	/** the screen of a launch type: 0 the word quiz, 1 the picture quiz, 2 Hangman */
	public static Class<? extends Activity> gameClass(int launchType) {
		return launchType == 0 ? WordQuizActivity.class : launchType == 1 ? PictureQuizActivity.class : HangManActivity.class;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		answers.add(answer);
		if (questionNumber < questionCount) {
			activity.startActivity(new Intent(activity, gameClass(launchType))
					.putExtra("numberofquestion", questionNumber + 1)
					.putExtra("answers", answers)
					.putExtra("correctornotanswers", correctFlags)
					.putIntegerArrayListExtra("indexes", questionIndexes));
			activity.finish();
		} else {
			new ResultsDialog(activity, answers, correctFlags, launchType).show();
		}
	}
}
