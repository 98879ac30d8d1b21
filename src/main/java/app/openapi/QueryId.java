package app.openapi;

/**
 * The answer an Open Dictionary API request asks for: the "queryId" of its "query" URI.
 */
public enum QueryId {
	TRANSLATE_AS_TEXT("translate_as_text"),
	TRANSLATE_AS_IMAGE("translate_as_image"),
	MORPHO_BASE_FORMS("morpho_base_forms");

	public final String id;

	QueryId(String id) {
		this.id = id;
	}
}
