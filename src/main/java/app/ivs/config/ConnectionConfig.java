/*
 * Supplies connection settings to the auth layer: the connect and read timeouts are fixed, and the
 * login token, sandbox flag and SSL socket factory are read from the AppSettings singleton on each
 * call, so they follow its current state. The constructor opens the component's shared
 * preferences.
 */
package app.ivs.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.auth.ConnectionSettings;

import app.AppSettings;

import javax.net.ssl.SSLSocketFactory;

public class ConnectionConfig implements ConnectionSettings {

    public final Context context;
    public final SharedPreferences preferences;
    public static String deviceId;

    public ConnectionConfig(Context context) {
        this.context = context;
        // MODE_MULTI_PROCESS makes Android reload the file when it is read from more than one
        // process; the flag is deprecated in later API levels.
        preferences = context.getSharedPreferences("ivs-component", Context.MODE_MULTI_PROCESS);
    }

    @Override
    public int getConnectTimeout() {
        return 5000;
    }

    @Override
    public int getReadTimeout() {
        return 20000;
    }

    @Override
    public String getLoginToken() {
        return AppSettings.getInstance().getLoginToken();
    }

    @Override
    public boolean isSandboxEnabled() {
        return AppSettings.getInstance().isSandboxEnabled();
    }

    @Override
    public SSLSocketFactory getSslSocketFactory() {
        return AppSettings.getInstance().getSslSocketFactory();
    }
}
