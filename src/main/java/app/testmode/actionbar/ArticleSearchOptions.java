package app.testmode.actionbar;

import app.dictionary.ui.panels.toolbar.ArticleHost;

/**
 * The article a find-in-page panel searches in; with wordHintEnabled the search hint names the
 * article's word.
 */
public class ArticleSearchOptions implements SearchPanel.SearchOptions {
	public final ArticleHost host;
	public final boolean wordHintEnabled;

	public ArticleSearchOptions(ArticleHost host, boolean wordHintEnabled) {
		this.host = host;
		this.wordHintEnabled = wordHintEnabled;
	}
}
