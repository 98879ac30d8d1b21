package app.testmode.actionbar;

import android.view.View;

/**
 * Closes the search bar. Clicks are ignored while the panel is made unclickable.
 */
public class CloseSearchClickListener implements View.OnClickListener {
	public final BaseSearchPanel panel;

	public CloseSearchClickListener(BaseSearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		if (!view.isClickable()) {
			return;
		}
		panel.setSearchOpen(false);
	}
}
