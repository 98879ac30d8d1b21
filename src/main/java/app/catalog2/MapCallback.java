package app.catalog2;

import org.json.JSONObject;

/**
 * Fills a LocalizedText's map with the string of each language key.
 */
public class MapCallback implements JsonEntryVisitor {

	public final LocalizedText text;

	public MapCallback(LocalizedText text) {
		this.text = text;
	}

	@Override
	public void visit(String key, JSONObject data) {
		text.strings.put(key, data.optString(key));
	}
}
