package app.testmode.actionbar;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.AppSettings;
import app.dictionary.ui.TranslationFragment;
import app.dictionary.ui.panels.toolbar.SearchPanel;
import app.ui.menu.MenuHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The article's toolbars and menu: on its own screen the action bar's language switcher,
 * find-in-page and navigation (actionBarViews) and the bottom toolbar (bottomBar); in a pane the
 * panel over the article (searchPanel). It keeps them in step with the article shown.
 */
public class SwitcherHost {
	public final TranslationFragment fragment;
	public final MenuHelper menuUpdater;
	public View.OnClickListener clickListener;
	public ActionBarViews actionBarViews;
	public SearchPanel searchPanel;
	public TranslationResult bottomBar;
	public Menu menu;
	/** the article page's last state message */
	public JSONObject state;

	public SwitcherHost(TranslationFragment fragment) {
		this.fragment = fragment;
		this.menuUpdater = new MenuHelper(fragment);
	}

	/** Puts the article toolbar into the action bar of an article screen. */
	public void init() {
		if (fragment.isStandalone() && actionBarViews == null) {
			actionBarViews = new ActionBarViews(fragment, new NavController(fragment),
					new ArticleSearchOptions(fragment, true), clickListener);
		}
		if (actionBarViews != null) {
			actionBarViews.attach();
		}
	}

	/** The article was hidden: searches close and navigation is off. */
	public void reset() {
		collapse();
		state = null;
		if (actionBarViews != null) {
			actionBarViews.navBar.setNavState(false, false);
		}
	}

	/** Closes the find-in-page bars. */
	public void collapse() {
		if (actionBarViews != null) {
			actionBarViews.searchPanel.setSearchOpen(false);
		}
		if (searchPanel != null) {
			searchPanel.bar.setSearchOpen(false);
		}
	}

	/** Puts away what floats over the article: the keyboard of a search. */
	public void dismissPopups() {
		if (fragment.getWebView() != null) {
			app.common.util.AppUtils.hideKeyboard(fragment.getWebView());
		}
	}

	public SearchPanel createSearchPanel(View root, WebView webView, View.OnClickListener listener) {
		return new SearchPanel(fragment.getActionBarActivity(), root, webView, listener, this);
	}

	boolean canGoBack(boolean enabled, boolean hidden) {
		return enabled && !hidden && fragment.getPresenter() != null && fragment.getPresenter().canGoBack();
	}

	boolean canGoForward(boolean enabled, boolean hidden) {
		return enabled && !hidden && fragment.getPresenter() != null && fragment.getPresenter().canGoForward();
	}

	/** Back and forward follow the article's history. */
	public void updateNavigation(TranslationResult bar, boolean enabled, boolean hidden) {
		final boolean back = canGoBack(enabled, hidden);
		final boolean forward = canGoForward(enabled, hidden);
		if (bar != null) {
			bar.setVisibility(View.VISIBLE);
			bar.setNavState(back, forward);
		}
		if (actionBarViews != null) {
			actionBarViews.navBar.setNavState(back, forward);
		}
	}

	public void updateNavigation(SearchPanel panel, boolean enabled, boolean hidden) {
		if (panel != null) {
			panel.backButton.setEnabled(canGoBack(enabled, hidden));
			panel.forwardButton.setEnabled(canGoForward(enabled, hidden));
		}
	}

	/** The action buttons show the menu's article actions, or none without actions. */
	public void updateActions(TranslationResult bar, boolean noActions, boolean enabled, boolean hidden) {
		if (bar == null || bar.container == null) {
			return;
		}
		showActions(bar.container, noActions, enabled, hidden);
		if (bar.hasItems()) {
			bar.container.setVisibility(View.VISIBLE);
		} else {
			bar.hideContainer();
		}
	}

	public void updateActions(SearchPanel panel, boolean noActions, boolean enabled, boolean hidden) {
		if (panel != null) {
			showActions(panel.actions, noActions, enabled, hidden);
		}
	}

	final void showActions(ViewGroup actions, boolean noActions, boolean enabled, boolean hidden) {
		final boolean allowed = !noActions && enabled && !hidden && fragment.getPresenter() != null
				&& fragment.getPresenter().item != null;
		if (allowed && menu != null) {
			menuUpdater.updateMenuItems(menu, false, fragment.getPresenter().item);
		}
		for (int i = 0; i < actions.getChildCount(); i++) {
			final View button = actions.getChildAt(i);
			final MenuItem item = menu != null ? menu.findItem(button.getId()) : null;
			button.setVisibility(allowed && (item == null || item.isVisible()) ? View.VISIBLE : View.GONE);
		}
	}

	/** Shows and enables a menu item, or hides and disables it; a missing item is left alone. */
	public void setMenuItemState(MenuItem item, boolean state) {
		if (item != null) {
			item.setVisible(state);
			item.setEnabled(state);
		}
	}

	/**
	 * The page's state message arrived: the article is shown, so the toolbar is unlocked and its
	 * switch button and menu follow the page.
	 */
	public void handleJson(JSONObject json) {
		state = json;
		fragment.setEditMode(false);
		if (bottomBar != null && json.optJSONObject("context") != null && json.optJSONArray("switches") != null
				&& json.optJSONArray("switches").length() == 1) {
			menuUpdater.updateSwitchButton(bottomBar, json, fragment.getPresenter());
		}
		if (fragment.getActionBarActivity() != null) {
			fragment.getActionBarActivity().supportInvalidateOptionsMenu();
		}
	}

	/** A command for the page's script: a message with a name, a value and an extra value. */
	public static String buildCommand(String name, Object value, Object extra) {
		final JSONObject message = new JSONObject();
		try {
			message.put("name", name);
			message.put("value", value == null ? JSONObject.NULL : value);
			message.put("extra", extra == null ? JSONObject.NULL : extra);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return "if(window.onShddMessage)onShddMessage(" + message + ")";
	}
}
