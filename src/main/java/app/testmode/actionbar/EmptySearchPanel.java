/*
 * A do-nothing SearchPanel for screens without find-in-page: every action returns at once,
 * isShowing reports a closed bar and both view getters give null, so callers can hold a panel
 * without checking for one.
 */
package app.testmode.actionbar;

import android.content.res.Configuration;
import android.view.View;

import com.evrivo.widget.SimpleEditText;

/**
 * The panel of screens that have no find-in-page: it shows nothing and does nothing.
 */
public class EmptySearchPanel implements SearchPanel {

	@Override
	public void setSearchOpen(boolean open) {
	}

	@Override
	public void onSearchOpenChanged(boolean open) {
	}

	@Override
	public boolean isShowing() {
		return false;
	}

	@Override
	public void setButtonsHidden(boolean hide) {
	}

	@Override
	public void setUnclickable(boolean unclickable) {
	}

	/**
	 * Null here and from getContainer, so a caller reaching for the field or container must handle
	 * there being none.
	 */
	@Override
	public SimpleEditText getInput() {
		return null;
	}

	@Override
	public View getContainer() {
		return null;
	}

	@Override
	public void startSearch() {
	}

	@Override
	public void stepMatch(boolean next) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}
}
