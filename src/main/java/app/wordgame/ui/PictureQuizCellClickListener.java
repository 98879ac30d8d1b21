package app.wordgame.ui;

import android.widget.EditText;

import com.torvibex.container.games.PictureQuizActivity;

/** A tap on a cell of the picture quiz: the keyboard shows (see TotalClickListener). */
public class PictureQuizCellClickListener extends TotalClickListener {
	public PictureQuizCellClickListener(PictureQuizActivity activity, EditText input) {
		super(activity, input);
	}
}
