/*
 * Turns a JSON response listing activated serial codes into objects. parseList takes the raw text,
 * walks the "activatedCustomerSerialCodes" array and builds one activation per entry. Each
 * activation reads its id and optional dates, then builds Product and Platform objects from its
 * nested arrays. Alongside the platforms it keeps a parallel list of known platform types, matched
 * on both numeric id and code.
 */
package app.auth.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerialCodeActivation {
    public String code;
    public List<Platform> platforms;
    public List<Product> products;

    public Long startDate;
    public Long endDate;
    public Long activationDate;
    public ArrayList<Platform.Type> platformTypes;

    public SerialCodeActivation(JSONObject json) throws JSONException {
        code = json.getString("id");
        // Dates stay null when the key is absent or holds JSON null, instead of the 0 that optLong
        // would give.
        startDate = readOptionalLong(json, "startDate");
        endDate = readOptionalLong(json, "endDate");
        activationDate = readOptionalLong(json, "activationDate");

        {
            final JSONArray jsonProducts = json.getJSONArray("products");
            products = new ArrayList<>(jsonProducts.length());
            for(int i = 0; i < jsonProducts.length(); i++) {
                JSONObject productJson = jsonProducts.getJSONObject(i);
                Product product = new Product(productJson);
                products.add(product);
            }
        }

        {
            final JSONArray jsonPlatforms = json.getJSONArray("platforms");
            platforms = new ArrayList<>(jsonPlatforms.length());
            // Both lists grow together, so platformTypes.get(i) always describes platforms.get(i),
            // with a null entry for an unrecognised platform.
            platformTypes = new ArrayList<>(jsonPlatforms.length());
            for(int i = 0; i < jsonPlatforms.length(); i++) {
                JSONObject productJson = jsonPlatforms.getJSONObject(i);
                Platform platform = new Platform(productJson);
                platforms.add(platform);

                // null when no known type matches both id and code
                Platform.Type platformType = null;
                for(Platform.Type type : Platform.Type.values()) {
                    if((type.id == platform.platformId) && (type.code.equals(platform.platformType))) {
                        platformType = type;
                        break;
                    }
                }
                platformTypes.add(platformType);
            }
        }
    }

    public final Long readOptionalLong(JSONObject json, String key) {
        // isNull is true both for a missing key and for an explicit null. For {"endDate": 1700}
        // the result is 1700L; for {"endDate": null} it is null.
        return json.isNull(key) ? null : json.optLong(key);
    }

    public static List<SerialCodeActivation> parseList(String data) {
        // Null or empty text, and any exception while parsing, both end in the shared empty list,
        // which cannot be modified.
        if(!TextUtils.isEmpty(data)) {
            try {
                final JSONObject json = new JSONObject(data);
                final JSONArray jsonSerials = json.getJSONArray("activatedCustomerSerialCodes");
                final ArrayList<SerialCodeActivation> result = new ArrayList<>(jsonSerials.length());
                for(int i = 0; i < jsonSerials.length(); i++) {
                    final JSONObject jsonSerial = jsonSerials.getJSONObject(i);
                    SerialCodeActivation item = new SerialCodeActivation(jsonSerial);
                    result.add(item);
                }
                return result;

            } catch(JSONException jex) {

            } catch(Exception ex) {

            }
            new StringBuilder().append("parse error: ").append(data);
        }
        return Collections.emptyList();
    }
}
