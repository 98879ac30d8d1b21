package app.testmode.actionbar;

import android.view.View;

/**
 * Goes to the previous match. Clicks are ignored while the panel is made unclickable.
 */
public class PrevMatchClickListener implements View.OnClickListener {
	public final BaseSearchPanel panel;

	public PrevMatchClickListener(BaseSearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		if (!view.isClickable()) {
			return;
		}
		panel.stepMatch(false);
	}
}
