package app.catalog2;

import org.json.JSONObject;

/**
 * The catalog's "info" object: the localized info text and the address of the help pages.
 */
public class ProductInfo {

	public final LocalizedText text;
	public final LocalizedText helpLink;

	public ProductInfo(JSONObject json) {
		this.text = new LocalizedText(json == null ? null : json.optJSONObject("text"));
		this.helpLink = new LocalizedText(json == null ? null : json.optJSONObject("help_link"));
	}
}
