package app.dictionary.ui.panels.toolbar;

import app.testmode.actionbar.SwitcherHost;

/**
 * How the bottom toolbar reaches the article it belongs to.
 */
public class ToolbarCallback {
	public final SwitcherHost host;

	public ToolbarCallback(SwitcherHost host) {
		this.host = host;
	}

	/** the article can go back and forward */
	public boolean canGoBack() {
		return host.fragment.getPresenter() != null && host.fragment.getPresenter().canGoBack();
	}

	public boolean canGoForward() {
		return host.fragment.getPresenter() != null && host.fragment.getPresenter().canGoForward();
	}
}
