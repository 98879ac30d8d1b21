package app.common.core.games;

import app.wordgame.ui.TotalClickListener;

import com.torvibex.container.games.HangManActivity;

/** A tap on Hangman's board: the keyboard shows (see TotalClickListener). */
public class HangmanBoardClickListener extends TotalClickListener {
	public HangmanBoardClickListener(HangManActivity activity) {
		super(activity, HangManActivity.getInputEdit(activity));
	}
}
