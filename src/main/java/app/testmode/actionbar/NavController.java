package app.testmode.actionbar;

import app.dictionary.ui.panels.toolbar.ArticleHost;

/**
 * The back and forward buttons of the action bar step through the articles the host has shown.
 */
public class NavController implements NavBar.NavListener {
	public final ArticleHost host;

	public NavController(ArticleHost host) {
		this.host = host;
	}
}
