package app.testmode.actionbar;

import android.view.View;

/**
 * Goes to the next match. Clicks are ignored while the panel is made unclickable.
 */
public class NextMatchClickListener implements View.OnClickListener {
	public final BaseSearchPanel panel;

	public NextMatchClickListener(BaseSearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		if (!view.isClickable()) {
			return;
		}
		panel.stepMatch(true);
	}
}
