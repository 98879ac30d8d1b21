/*
 * Holds a label and the open/close pairs of highlight labels, and converts them to and from a JSON
 * object. The object has "v" for the version, an optional "HighlightLabels" array of two-element
 * arrays, and "Label". version starts at Integer.MIN_VALUE, so it must be set to a non-negative
 * value before toJson will serialize an instance.
 */
package app.wordlist;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsedHighlights {

    public final List<Pair<String, String>> highlightLabels = new ArrayList<>();
    public int version = Integer.MIN_VALUE;
    public String label;

    /**
     * Returns null when the text is not a valid JSON object or when fromJson rejects it.
     */
    public static ParsedHighlights fromJsonString(String s) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(s);
            return ParsedHighlights.fromJson(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ParsedHighlights fromJson(JSONObject jsonObject) {
        try {
            ParsedHighlights e = new ParsedHighlights();
            // A missing or non-integer "v" throws JSONException, and a negative one throws
            // IllegalStateException; both are caught below and give null.
            e.version = jsonObject.getInt("v");
            if (e.version < 0) {
                throw new IllegalStateException("Cant use Extras without version");
            }
            if (jsonObject.has("HighlightLabels")) {
                JSONArray labelsArray = jsonObject.getJSONArray("HighlightLabels");
                for (int i = 0; i < labelsArray.length(); i++) {
                    JSONArray curLabel = labelsArray.getJSONArray(i);
                    // Entries that do not have exactly two elements are skipped silently.
                    if (2 == curLabel.length()) {
                        e.highlightLabels.add(new Pair(curLabel.getString(0), curLabel.getString(1)));
                    }
                }
            }
            // Label is required: getString throws when the key is absent, so fromJson then returns
            // null.
            e.label = jsonObject.getString("Label");
            return e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            // This IllegalStateException is not a JSONException, so it escapes the catch and
            // reaches the caller.
            if (version < 0)
                throw new IllegalStateException("Cant use Extras without version");

            obj.put("v", version);

            if (!highlightLabels.isEmpty()) {
                JSONArray labelsArray = new JSONArray();
                for (Pair<String, String> curLabel : highlightLabels) {
                    JSONArray curLabelArray = new JSONArray();
                    curLabelArray.put(curLabel.first);
                    curLabelArray.put(curLabel.second);
                    labelsArray.put(curLabelArray);
                }
                obj.put("HighlightLabels", labelsArray);
            }
            obj.put("Label", label);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
