/*
 * Fetches the user's licenses in the background and reports them to a LoginCallback as one
 * LoginResult. The login and password come either from the buy-state preferences or from the
 * caller. In the second case they are saved there first, so a later task built with only a
 * callback reuses them. doInBackground opens a service session, authenticates the user in it and
 * requests the licenses. onPostExecute, on the UI thread, turns the result or the recorded error
 * into the LoginResult.
 */
package app.ivs.sync;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.catalog.PrefStore;
import app.common.util.ResourceUtils;
import app.usercore.api.ApiClient;
import app.usercore.api.Environment;
import app.usercore.api.ServerException;

import java.io.IOException;
import java.util.Collections;

import org.json.JSONException;

import retrofit2.Call;

import shdd.android.components.zanichelli.usercore.classes.GetLicensesResult;

public class LicenseFetchTask extends AsyncTask<Void, Void, GetLicensesResult> {

    public final SharedPreferences prefs = PrefStore.BuyState.prefs();
    public final String login;
    public final String password;
    public final LoginCallback listener;
    /**
     * errorMessage and error are written in doInBackground and read in onPostExecute; AsyncTask
     * makes those writes visible on the UI thread.
     */
    public String errorMessage = null;
    public Exception error;

    public LicenseFetchTask(LoginCallback listener) {
        login = prefs.getString("user_login", null);
        password = prefs.getString("user_password", null);
        this.listener = listener;
    }

    public LicenseFetchTask(String login, String password, LoginCallback listener) {
        this.login = login;
        this.password = password;
        this.listener = listener;
        // apply updates the in-memory preferences at once and writes them to disk later.
        prefs.edit().putString("user_login", login).putString("user_password", password).apply();
    }

    @Override
    public GetLicensesResult doInBackground(Void... params) {
        // With no stored login or password no request is made, and onPostExecute reports a
        // LoginResult with neither an error nor licenses.
        if (login == null || password == null) {
            return null;
        }
        final ApiClient client = new ApiClient(Environment.TEST);
        try {
            // open a service session before authenticating the user
            Call call = client.api.login("YOUR_SERVICE_USER", "YOUR_SERVICE_PASSWORD");
            // The session id from the service login is used for both the user's auth call and the
            // license request.
            String sessionId = client.parse(client.loginResultType, client.execute(call, Collections.emptyList())).sessionId;
            return client.getLicenses(sessionId, client.auth(sessionId, login, password).loginId, true, true);
        } catch (ServerException e) {
            e.printStackTrace();
            // The ServerException itself is kept in error, because LicenseSyncListener reads its
            // code.
            errorMessage = e.message;
            error = e;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Network and JSON failures all map to the generic ivs_error string.
            errorMessage = ResourceUtils.getStringByName("ivs_error");
            error = e;
        }
        return null;
    }

    @Override
    public void onPostExecute(GetLicensesResult result) {
        // A result without a license list is handled the same way as no result.
        if (result == null || result.licenses == null) {
            if (errorMessage != null) {
                LoginResult loginResult = new LoginResult(errorMessage, null, login);
                loginResult.exception = error;
                listener.onResult(loginResult);
            } else {
                // With neither an error nor licenses, the listener gets an empty outcome, as it
                // does when no login was stored.
                listener.onResult(new LoginResult(null, null, login));
            }
        } else {
            listener.onResult(new LoginResult(null, result.licenses, login));
        }
    }

}
