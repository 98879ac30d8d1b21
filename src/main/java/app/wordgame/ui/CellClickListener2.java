package app.wordgame.ui;

import android.widget.EditText;

import com.torvibex.container.games.PictureQuizActivity;

/** A tap on a cell of the picture quiz: the keyboard shows (see TotalClickListener). */
public class CellClickListener2 extends TotalClickListener {
	public CellClickListener2(PictureQuizActivity activity, EditText input) {
		super(activity, input);
	}
}
