package app.wordgame.ui;

import android.content.Intent;
import android.view.View;

import com.torvibex.container.games.PreviewActivity;

/**
 * The start button of a game's preview: opens the first question of the game the preview shows
 * ("gamename" WORDQUIZ, PICTUREQUIZ or HANGMAN, the launch types 0, 1 and 2); the preview stays
 * below it.
 */
public class StartGameClickListener implements View.OnClickListener {
	public static final String[] GAME_NAMES = {"WORDQUIZ", "PICTUREQUIZ", "HANGMAN"};

	public final PreviewActivity activity;

	public StartGameClickListener(PreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		final int launchType = java.util.Arrays.asList(GAME_NAMES).indexOf(activity.gameName);
		if (launchType >= 0) {
			activity.startActivity(new Intent(activity, NewGameListener.gameClass(launchType)));
		}
	}
}
