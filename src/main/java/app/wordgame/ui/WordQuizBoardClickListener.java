package app.wordgame.ui;

import android.widget.EditText;

import com.torvibex.container.games.WordQuizActivity;

/** A tap on a board of the word quiz: the keyboard shows (see TotalClickListener). */
public class WordQuizBoardClickListener extends TotalClickListener {
	public WordQuizBoardClickListener(WordQuizActivity activity, EditText input) {
		super(activity, input);
	}
}
