package app.settings.games.catalog;

import com.torvibex.container.pons_games.game_settings.SettingsGamesActivity;

/**
 * Lets the games list take taps again, a while after one was handled.
 */
public class ReleaseClickTask implements Runnable {

	public final SettingsItemClickListener listener;

	public ReleaseClickTask(SettingsItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		SettingsGamesActivity.setBusy(listener.activity, false);
	}
}
