package app.game.actions;

import android.content.res.Configuration;
import android.view.View;

/**
 * After a rotation of a finished game: the cleared board gets its pairs, connectors and sizes of
 * the new orientation, and the restart button shows again.
 */
public class DeferredConfigurationRunnable implements Runnable {

	public final WordCombinatorFragment game;
	public final Configuration config;

	public DeferredConfigurationRunnable(WordCombinatorFragment game, Configuration config) {
		this.game = game;
		this.config = config;
	}

	@Override
	public void run() {
		for (int i = 0; i < game.connectedQuestions.size(); i++) {
			game.gameLayout.addView(game.connectedQuestions.get(i));
			game.gameLayout.addView(game.connectors.get(i));
			game.gameLayout.addView(game.connectedAnswers.get(i));
		}
		game.updateCellSize(config);
		game.refreshLayout(config);
		game.restartButton.setVisibility(View.VISIBLE);
	}
}
