package app.testmode.actionbar;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torvibex.ActionBarActivity;

/**
 * The find-in-page panel that sits in the action bar of the article screens.
 */
public class ActionBarWebSearchPanel extends WebSearchPanel {

	public ActionBarWebSearchPanel(ActionBarActivity activity, ImageView toggle, ViewGroup panel, WebView findWebView,
			SearchListener searchListener, SearchOptions searchOptions, boolean showOverlay) {
		super(activity, toggle, panel, findWebView, searchListener, searchOptions, showOverlay);
	}

	/** Without a bar host, the action bar's menu follows the panel. */
	@Override
	public void onSearchOpenChanged(boolean open) {
		activity.supportInvalidateOptionsMenu();
	}
}
