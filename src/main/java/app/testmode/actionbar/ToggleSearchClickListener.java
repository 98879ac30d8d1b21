package app.testmode.actionbar;

import android.view.View;

/**
 * Opens the search bar. Clicks are ignored while the panel is made unclickable.
 */
public class ToggleSearchClickListener implements View.OnClickListener {
	public final BaseSearchPanel panel;

	public ToggleSearchClickListener(BaseSearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		if (!view.isClickable()) {
			return;
		}
		panel.setSearchOpen(true);
	}
}
