/*
 * Reads one product object from JSON and keeps its numeric id in productId. The constructor throws
 * JSONException when "hasPicture" is missing or not a boolean, or when "id" is missing or cannot
 * be read as an int; the other keys may be absent.
 */
package app.auth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    public Integer productId;

    public Product(JSONObject json) throws JSONException {
        final Boolean hasPicture = json.getBoolean("hasPicture");
        productId = json.getInt("id");
        final String ISBN = json.optString("isbn", null);
        final String SKU = json.optString("sku", null);
        final String googlePlayUrl = json.optString("googlePlayUrl", null);
        final String appleAppStoreUrl = json.optString("appleAppStoreUrl", null);
        final String windowsStoreUrl = json.optString("windowsStoreUrl", null);
        final String windowsPhoneStoreUrl = json.optString("windowsPhoneStoreUrl", null);
        final String name = json.optString("name", null);
    }
}
