package app.catalog2;

import org.json.JSONObject;

/**
 * Visits the entries of a JSON object one key at a time; data is the object itself, so the visitor
 * reads the value in the form it expects.
 */
public interface JsonEntryVisitor {
	void visit(String key, JSONObject data);
}
