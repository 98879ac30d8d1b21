package app.article.headline;

/**
 * The headline a brand puts over an entry's article: its HTML, and the HTML of the line under it
 * (null for none).
 */
public class HeadlineInfo {

    public final String html;
    public final String subtitleHtml;

    public HeadlineInfo(String html, String subtitleHtml) {
        this.html = html;
        this.subtitleHtml = subtitleHtml;
    }
}
