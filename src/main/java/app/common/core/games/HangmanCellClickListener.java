package app.common.core.games;

import app.wordgame.ui.TotalClickListener;

import com.torvibex.container.games.HangManActivity;

/** A tap on a cell of Hangman's word: the keyboard shows (see TotalClickListener). */
public class HangmanCellClickListener extends TotalClickListener {
	public HangmanCellClickListener(HangManActivity activity) {
		super(activity, HangManActivity.getInputEdit(activity));
	}
}
