/*
 * Turns the keyboard's search or done action, or an Enter key, into a step to the next match.
 */
package app.testmode.actionbar;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search (or done) key goes to the next match.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
	public final BaseSearchPanel panel;

	public SearchEditorActionListener(BaseSearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
				|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// Enter comes as a down and an up event; stepping only on down, or with no event,
			// moves one match per press while both stay consumed.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				panel.stepMatch(true);
			}
			return true;
		}
		return false;
	}
}
