/*
 * Picks one text from a JSON object keyed by language code, parsing it into a map on the first
 * lookup. The order is the key read from R.string.locale when useLocale is set, then the query's
 * key, then "en", then whichever value the map yields first.
 */
package app.catalog2;

import android.content.Context;

import app.catalog.AppUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.torrinex.dictionaries.R;
import org.json.JSONObject;

public class LocalizedText
{
    public JSONObject json;
    public Map<String, String> strings;

    /**
     * A null object gets an empty map at once, so lookup never parses and every request ends with
     * null.
     */
    public LocalizedText(JSONObject e) {
        if (e == null) {
            this.strings = Collections.emptyMap();
        } else {
            this.json = e;
        }
    }

    public String getLocalizedString(Context ctx, LocaleQuery params) {
        String text;
        if (params.useLocale
                && (text = lookup(ctx.getString(R.string.locale))) != null) {
            return text;
        }
        return getFallbackString(params);
    }

    public String getFallbackString(LocaleQuery params) {
        String text = lookup(params.key);
        if (text != null) {
            return text;
        }
        text = lookup("en");
        if (text != null) {
            return text;
        }
        // HashMap iteration order is unspecified, so which text this last fallback returns cannot
        // be relied on.
        Iterator<String> it = this.strings.values().iterator();
        if (it.hasNext()) {
            return it.next();
        }
        return null;
    }

    // Parses the JSON into the map on first use
    public final String lookup(String key) {
        if (this.strings == null) {
            this.strings = new HashMap<>();
            AppUtils.forEachEntry(
                    this.json,
                    new MapCallback(this));
        }
        return this.strings.get(key);
    }
}
