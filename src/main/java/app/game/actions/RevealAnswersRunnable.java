package app.game.actions;

/**
 * Once the answers have flown to their questions (the solution), every pair shows as right and
 * joined, laid out in its row.
 */
public class RevealAnswersRunnable implements Runnable {

	public final WordCombinatorFragment game;

	public RevealAnswersRunnable(WordCombinatorFragment game) {
		this.game = game;
	}

	@Override
	public void run() {
		WordCombinatorFragment.setAllCellStates(game, WordCombinatorFragment.CellState.CELL_WIN);
		game.refreshLayout(game.activity.getResources().getConfiguration());
		WordCombinatorFragment.showConnectors(game);
	}
}
