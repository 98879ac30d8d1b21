package app.core.render.html;

import app.core.render.ArticlePage;
import app.dict.render.HtmlContext;
import app.html.HtmlRenderer;

/**
 * Writes the article an ArticlePage holds as an HTML page, under the page's style sheet and the
 * article's styles.
 */
public class ArticleRenderer {
	public final ArticlePage page;
	public final String styleSheet;

	public ArticleRenderer(ArticlePage page, String styleSheet) {
		this.page = page;
		this.styleSheet = styleSheet;
	}

	public String render() {
		final HtmlContext html = new HtmlContext(page.dictionary, page.state.item);
		final HtmlRenderer renderer = new HtmlRenderer(html, page);
		renderer.render();
		renderer.flush();
		renderer.finish();
		return "<html><head><meta charset=\"utf-8\"/><style>\n" + styleSheet + html.getStyleSheet() + "</style></head><body>"
				+ html.output.buffer + "</body></html>";
	}
}
