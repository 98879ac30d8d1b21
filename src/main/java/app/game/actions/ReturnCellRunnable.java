package app.game.actions;

import android.view.View;

/**
 * A cell dropped beside any cell goes back to its place: its own state again, and its pair's
 * connector where it is in a pair.
 */
public class ReturnCellRunnable implements Runnable {

	public final WordCombinatorFragment game;
	public final View cell;

	public ReturnCellRunnable(WordCombinatorFragment game, View cell) {
		this.game = game;
		this.cell = cell;
	}

	@Override
	public void run() {
		game.setCellState(cell, game.cellStates.get(cell));
		game.refreshLayout(game.activity.getResources().getConfiguration());
	}
}
