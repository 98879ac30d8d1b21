package app.openapi;

/**
 * How a translation is written: the "mode" of the request's "query" URI; text when it names none.
 */
public enum RenderMode {
	/** the article's text */
	TEXT("text"),
	/** the article as an HTML page, with its styles */
	HTML("html");

	public final String id;

	RenderMode(String id) {
		this.id = id;
	}

	/** the style of the answer for the mode asked for (null: none) */
	public static String getStyle(RenderMode mode) {
		return (mode != null ? mode : TEXT).id;
	}
}
