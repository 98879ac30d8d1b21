package app.wordgame.ui;

import android.view.View;

import com.torvibex.container.games.PreviewActivity;

/** The close button of a game's preview: the preview closes. */
public class CloseClickListener implements View.OnClickListener {
	public final PreviewActivity activity;

	public CloseClickListener(PreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
