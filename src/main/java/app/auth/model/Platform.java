package app.auth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform a serial code may be activated on, as the account service lists it: its id and type
 * code. "platformId" and "platformType" are required.
 */
public class Platform {

    /** the platforms the app knows; a platform of the service that matches none has no Type */
    public enum Type {
        ANDROID(1, "ANDROID");

        public final int id;
        public final String code;

        Type(int id, String code) {
            this.id = id;
            this.code = code;
        }
    }

    public final int platformId;
    public final String platformType;

    public Platform(JSONObject json) throws JSONException {
        platformId = json.getInt("platformId");
        platformType = json.getString("platformType");
    }
}
