package app.openapi;

/**
 * What an Open Dictionary API request asks for: the host of its "query" URI
 * ("query://translate/?queryId=...").
 */
public enum QueryParam {
	TRANSLATE("translate"),
	MORPHOLOGY("morphology");

	public final String host;

	QueryParam(String host) {
		this.host = host;
	}
}
