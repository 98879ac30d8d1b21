package app.memory;

import android.view.WindowManager;

/**
 * Gives the screen its touches back once a matched pair has flown away.
 */
public class FlipBackTask implements Runnable {

	public final MemoryGameFragment game;

	public FlipBackTask(MemoryGameFragment game) {
		this.game = game;
	}

	@Override
	public void run() {
		if (game.gameActivity != null) {
			game.gameActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}
	}
}
