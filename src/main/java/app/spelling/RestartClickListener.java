package app.spelling;

import android.app.Activity;
import android.view.View;

/**
 * Starts a new spelling game with the settings of the one just finished.
 */
public class RestartClickListener implements View.OnClickListener {

	public final ResultsFragment fragment;

	public RestartClickListener(ResultsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		final Activity activity = fragment.getActivity();
		if (activity == null) {
			return;
		}
		// The game screen was started with the game's settings as extras; the same intent starts
		// the next game.
		activity.startActivity(activity.getIntent());
		activity.finish();
	}
}
