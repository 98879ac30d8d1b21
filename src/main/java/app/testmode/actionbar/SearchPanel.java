package app.testmode.actionbar;

import android.content.res.Configuration;
import android.view.View;

import com.evrivo.widget.SimpleEditText;

/**
 * A find-in-page panel of the article toolbar: a toggle that opens a search bar over the article's
 * web view.
 */
public interface SearchPanel {

	/** What the panel asks of the screen it searches in. */
	interface SearchOptions {
	}

	/** Told when the panel opens or closes. */
	interface SearchListener {
	}

	/** Opens (shows the bar and keyboard) or closes (shows the toggle) the search. */
	void setSearchOpen(boolean open);

	/** the panel was opened or closed without a listener to tell */
	void onSearchOpenChanged(boolean open);

	/** the search bar is shown */
	boolean isShowing();

	/** Hides the toggle and the bar, or shows the toggle again. */
	void setButtonsHidden(boolean hide);

	/** With true, no view of the panel takes clicks. */
	void setUnclickable(boolean unclickable);

	SimpleEditText getInput();

	View getContainer();

	/** Searches the page for the input's text. */
	void startSearch();

	/** Goes to the next (or previous) match. */
	void stepMatch(boolean next);

	void onConfigurationChanged(Configuration newConfig);
}
