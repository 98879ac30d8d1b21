package app.testmode.actionbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import app.dictionary.ui.panels.toolbar.ToolbarCallback;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom toolbar of the article screen on phones: back and forward, the translation direction
 * flag, the switch button that expands or collapses the article's switchable parts, and the
 * article's actions. Its buttons act through the click listener as the menu items of the same ids.
 */
public class TranslationResult {
	public final ActionBarActivity activity;
	public final View root;
	public final WebView webView;
	public final ToolbarCallback callback;
	public final ImageView backButton;
	public final ImageView forwardButton;
	/** the flag of the translation direction, and the badge over it */
	public final ImageView icon;
	public final View badge;
	public final ImageView switchButton;
	/** the article's action buttons */
	public final ViewGroup container;

	public TranslationResult(ActionBarActivity activity, View root, WebView webView, View.OnClickListener clickListener,
			ToolbarCallback callback) {
		this.activity = activity;
		this.root = root;
		this.webView = webView;
		this.callback = callback;
		// An empty toolbar container gets the standard toolbar.
		if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() == 0) {
			LayoutInflater.from(activity).inflate(R.layout.article_bottom_bar, (ViewGroup) root, true);
		}
		backButton = (ImageView) root.findViewById(R.id.back);
		forwardButton = (ImageView) root.findViewById(R.id.forward);
		icon = (ImageView) root.findViewById(R.id.direction);
		badge = root.findViewById(R.id.badge);
		switchButton = (ImageView) root.findViewById(R.id.switch_button);
		container = (ViewGroup) root.findViewById(R.id.actions);
		for (View button : getButtons()) {
			if (button != null) {
				button.setOnClickListener(clickListener);
			}
		}
	}

	/** every button of the toolbar; a button the layout lacks is null */
	public View[] getButtons() {
		final List<View> buttons = new ArrayList<>();
		buttons.add(backButton);
		buttons.add(forwardButton);
		buttons.add(icon);
		buttons.add(switchButton);
		if (container != null) {
			for (int i = 0; i < container.getChildCount(); i++) {
				buttons.add(container.getChildAt(i));
			}
		}
		return buttons.toArray(new View[0]);
	}

	public void setVisibility(int visibility) {
		root.setVisibility(visibility);
	}

	/** Back and forward are shown enabled as far as the article can go. */
	public void setNavState(boolean back, boolean forward) {
		if (backButton != null) {
			backButton.setEnabled(back);
		}
		if (forwardButton != null) {
			forwardButton.setEnabled(forward);
		}
	}

	/** The switch button shows what a click does: collapse when expanded, expand when collapsed. */
	public void setExpanded(boolean expanded) {
		switchButton.setImageResource(expanded ? R.drawable.drawer_navigation_collapse : R.drawable.drawer_navigation_expand);
	}

	/** some action button is shown */
	public boolean hasItems() {
		if (container == null) {
			return false;
		}
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	public void hideContainer() {
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}
}
