package app.catalog2;

import org.json.JSONObject;

/**
 * Which language the catalog's texts are shown in: the catalog's "locale" object. key is the
 * language used when the app's own language (the string resource "locale") has no text, which is
 * tried first only when use_app_locale is set.
 */
public class LocaleQuery {

	public final String key;
	public final boolean useLocale;

	public LocaleQuery(JSONObject json) {
		this.key = json.optString("key", "en");
		this.useLocale = json.optBoolean("use_app_locale", true);
	}
}
