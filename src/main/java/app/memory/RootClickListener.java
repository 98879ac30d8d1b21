package app.memory;

import android.view.View;

/**
 * A tap beside the cards while two unmatched cards are face up turns them back, as a tap on one
 * of them does.
 */
public class RootClickListener implements View.OnClickListener {

	public final MemoryGameFragment game;

	public RootClickListener(MemoryGameFragment game) {
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		if (game.state == MemoryGameFragment.GameState.GAME_2_CARDS_OPEN && game.firstFlipped != null) {
			game.onClick(game.firstFlipped);
		}
	}
}
