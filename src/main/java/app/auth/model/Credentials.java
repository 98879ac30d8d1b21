/*
 * Builds, stores and checks the login credentials used by auth requests. create keeps the password
 * as typed, unless the connection config has sandbox mode on; in that case it replaces the
 * password with a salted SHA-512 hex hash. load reads the three values back from the config's
 * preferences under the same keys that clear sets to null. isIncomplete tells callers whether the
 * created or loaded values are enough to authenticate.
 */
package app.auth.model;

import android.text.TextUtils;

import app.auth.ConnectionSettings;
import app.auth.network.AuthException;
import app.ivs.config.ConnectionConfig;
import app.AppSettings;
import app.common.util.TextFormatter;
import app.util.ActionNames;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Credentials {
    public final String login;
    public final String passHash;
    public final String fbToken;

    public Credentials(String login, String passHash, String fbToken) {
        this.login = login;
        this.passHash = passHash;
        this.fbToken = fbToken;
    }

    /**
     * Never sets a Facebook token. The result carries either the raw password or, in sandbox mode,
     * its hash in passHash.
     */
    public static Credentials create(ConnectionSettings context, String login, String pass) throws AuthException {
        if(((ConnectionConfig) context).isSandboxEnabled()) {
            String hash;
            String salt = AppSettings.getInstance().getSalt();

            // The braces mark where the salt starts and ends in the digested string, so a salt
            // containing one is refused before hashing.
            if(salt.contains("{") || salt.contains("}")) {
                throw new AuthException("Salt cant contains /'{/' or /'}/'");
            }
            try {
                // hashed as SHA-512 of "pass{salt}"
                String saltedPass = pass + "{" + salt + "}";
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
                messageDigest.reset();
                // getBytes uses the platform default charset, so the hash depends on that encoding
                // of the password.
                byte[] hashBytes = messageDigest.digest(saltedPass.getBytes());
                hash = TextFormatter.toHex(hashBytes);
            } catch(NoSuchAlgorithmException ex) {
                throw new AuthException("SHA-512 algorithm not supported", ex);
            } catch(Exception ex) {
                throw new AuthException("General exception", ex);
            }
            pass = hash;
        }
        return new Credentials(login, pass, null);
    }

    public static void clear(ConnectionSettings context) {
        ConnectionConfig config = (ConnectionConfig) context;
        ActionNames.putPref(config.preferences, "mLogin", null);
        ActionNames.putPref(config.preferences, "mPassHash", null);
        ActionNames.putPref(config.preferences, "mFbToken", null);
    }

    public static Credentials load(ConnectionSettings context) {
        ConnectionConfig config = (ConnectionConfig) context;
        return new Credentials(
                config.preferences.getString("mLogin", null),
                config.preferences.getString("mPassHash", null),
                config.preferences.getString("mFbToken", null));
    }

    /**
     * True when login is empty, or when there is neither a password hash nor a Facebook token. For
     * example, login "a" with passHash null and fbToken "t" counts as complete.
     */
    public boolean isIncomplete() {
        return TextUtils.isEmpty(login) ||
                (TextUtils.isEmpty(passHash) && TextUtils.isEmpty(fbToken));
    }
}
