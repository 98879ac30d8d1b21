package app.testmode.actionbar;

import com.evrivo.widget.SimpleEditText;

/**
 * Back in the search field closes the search bar.
 */
public class SearchInputListener implements SimpleEditText.Listener {
	public final BaseSearchPanel panel;

	public SearchInputListener(BaseSearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onBackPressed(SimpleEditText view) {
		if (!panel.isShowing()) {
			return false;
		}
		panel.setSearchOpen(false);
		return true;
	}
}
