package app.testmode.actionbar;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the page again as the search text changes.
 */
public class SearchTextWatcher implements TextWatcher {
	public final BaseSearchPanel panel;

	public SearchTextWatcher(BaseSearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only an open bar searches; the text is set while the bar is closed too.
		if (panel.isShowing()) {
			panel.startSearch();
		}
	}
}
