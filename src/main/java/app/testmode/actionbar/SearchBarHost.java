package app.testmode.actionbar;

import com.torvibex.ActionBarActivity;

/**
 * The action bar the find-in-page panel opens in: when it opens, the panel takes the bar's width
 * (all of it with fullWidth) and the language switcher and navigation give way.
 */
public class SearchBarHost implements SearchPanel.SearchListener {
	public final ActionBarViews actionBarViews;
	public final boolean fullWidth;
	public final ActionBarActivity activity;

	public SearchBarHost(ActionBarViews actionBarViews, boolean fullWidth, ActionBarActivity activity) {
		this.actionBarViews = actionBarViews;
		this.fullWidth = fullWidth;
		this.activity = activity;
	}
}
