/*
 * Describes one HTTP call to the auth API and builds its parts. buildUrl joins a base URL and a
 * path. buildParams produces the name/value pairs that the request executor sends as request
 * headers: device id, platform id, language, login and at most one secret.
 */
package app.auth.network;

import android.text.TextUtils;

import app.auth.ConnectionSettings;
import app.auth.model.Credentials;
import app.auth.model.Platform;
import app.ivs.config.ConnectionConfig;
import app.common.util.AppUtils;
import app.util.ActionNames;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.torrinex.dictionaries.R;

public class ApiRequest {
    public URL url;
    public HttpMethod method;
    public Map<String, String> params;

    public static URL buildUrl(String baseUrl, String path) throws MalformedURLException {
        if(baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        if(!path.startsWith("/")) {
            path = ActionNames.concat("/", path);
        }
        String url = ActionNames.newBuilder(baseUrl).append(path).toString();
        return new URL(url);
    }

    public static Map<String, String> buildParams(ConnectionSettings context, Credentials credentials) {
        String loginOrEmail = credentials.login;

        Map<String, String> headers = new HashMap<>();

        ConnectionConfig config = (ConnectionConfig) context;

        // the device id is generated once and then kept in the preferences
        if((ConnectionConfig.deviceId = config.preferences.getString("deviceId", null)) == null) {
            String deviceId = ConnectionConfig.deviceId = AppUtils.getDeviceUuid(config.context);
            ActionNames.putPref(config.preferences, "deviceId", deviceId);
        }

        headers.put("device-id", ConnectionConfig.deviceId);

        headers.put("platform-id", String.valueOf(Platform.Type.ANDROID.id));
        headers.put("lang", config.context.getString(R.string.locale));

        {
            // Sandbox mode changes the header names: "loginOrEmail" and "pwd-hash" replace "login"
            // and "pwd".
            String loginKey = config.isSandboxEnabled() ? "loginOrEmail" : "login";
            headers.put(loginKey, loginOrEmail);
        }

        // 0: password, 1: facebook token, -1: neither
        int authType;
        // A password hash wins over a Facebook token when both are set. Incomplete credentials add
        // no secret header at all.
        if(!credentials.isIncomplete()) {
            if(!TextUtils.isEmpty(credentials.passHash)) {
                authType = 0;
            } else if(!TextUtils.isEmpty(credentials.fbToken)) {
                authType = 1;
            } else {
                authType = -1;
            }
        } else {
            authType = -1;
        }

        switch(authType) {
        case 0:
            String pwdKey = config.isSandboxEnabled() ? "pwd-hash" : "pwd";
            headers.put(pwdKey, credentials.passHash);
            break;
        case 1:
            headers.put("fb-token", credentials.fbToken);
            break;
        }
        return headers;
    }

    @Override
    public String toString() {
        return ActionNames.joinMap(
                ActionNames.newBuilder("IvsRequest ( ")
                        .append(url),
                params, " )");
    }
}
