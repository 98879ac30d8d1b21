package app.wordgame.ui;

import android.widget.EditText;

import com.torvibex.container.games.WordQuizActivity;

/** A tap on a cell of the word quiz: the keyboard shows (see TotalClickListener). */
public class CellClickListener extends TotalClickListener {
	public CellClickListener(WordQuizActivity activity, EditText input) {
		super(activity, input);
	}
}
