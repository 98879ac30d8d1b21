package app.dictionary.ui.panels.toolbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import app.testmode.actionbar.ActionBarWebSearchPanel;
import app.testmode.actionbar.ArticleSearchOptions;
import app.testmode.actionbar.SwitcherHost;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

/**
 * The toolbar over an article shown in a pane (not on its own screen): back and forward, the
 * article's actions and its find-in-page bar. Its buttons act through the click listener as the
 * menu items of the same ids.
 */
public class SearchPanel {
	/** the panel's view; popups of the panel are anchored to it */
	public final View anchorView;
	/** the find-in-page bar of the panel */
	public final app.testmode.actionbar.SearchPanel bar;
	public final View backButton;
	public final View forwardButton;
	public final ViewGroup actions;

	public SearchPanel(ActionBarActivity activity, View root, WebView webView, View.OnClickListener clickListener, SwitcherHost host) {
		// A layout without its own panel gets the standard one at its top.
		View panel = root.findViewById(R.id.search_panel);
		if (panel == null) {
			panel = LayoutInflater.from(activity).inflate(R.layout.article_search_panel, (ViewGroup) root, false);
			((ViewGroup) root).addView(panel, 0);
		}
		anchorView = panel;
		final ViewGroup container = (ViewGroup) anchorView.findViewById(R.id.search_container);
		bar = new ActionBarWebSearchPanel(activity, (ImageView) anchorView.findViewById(R.id.search), container, webView, null,
				new ArticleSearchOptions(host.fragment, true), false);
		backButton = anchorView.findViewById(R.id.back);
		forwardButton = anchorView.findViewById(R.id.forward);
		actions = (ViewGroup) anchorView.findViewById(R.id.actions);
		backButton.setOnClickListener(clickListener);
		forwardButton.setOnClickListener(clickListener);
		for (int i = 0; i < actions.getChildCount(); i++) {
			actions.getChildAt(i).setOnClickListener(clickListener);
		}
	}

	/** With true, none of the panel's buttons takes clicks. */
	public void setLocked(boolean locked) {
		bar.setUnclickable(locked);
		backButton.setClickable(!locked);
		forwardButton.setClickable(!locked);
		for (int i = 0; i < actions.getChildCount(); i++) {
			actions.getChildAt(i).setClickable(!locked);
		}
	}

	public void setVisibility(int visibility) {
		anchorView.setVisibility(visibility);
	}
}
