package app.catalog2;

import org.json.JSONObject;

/**
 * The texts of the about page: the catalog's "about" object where it has one, else the about
 * resource; each has a localized "text" and "footer".
 */
public class AboutData {

	public final LocalizedText text;
	public final LocalizedText footer;

	public AboutData(JSONObject catalogAbout, JSONObject aboutJson) {
		final JSONObject json = catalogAbout != null ? catalogAbout : aboutJson;
		this.text = new LocalizedText(json == null ? null : json.optJSONObject("text"));
		this.footer = new LocalizedText(json == null ? null : json.optJSONObject("footer"));
	}
}
