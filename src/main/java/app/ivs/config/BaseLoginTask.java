/*
 * Runs one account login off the main thread. onPreExecute builds the config that doInBackground
 * needs. doInBackground registers the load and fetches the account's products, keeping any
 * exception in error. onPostExecute unregisters the load, then either shows the failure message,
 * whose closing brings the form back, or stores the credentials and merges the products into the
 * login.
 */
package app.ivs.config;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.auth.model.Credentials;
import app.auth.network.ErrorCode;
import app.auth.network.NetworkException;
import app.catalog2.Product;
import app.login.BaseLoginDialog;
import app.login.dialog.MessageDialog;
import app.util.ActionNames;

import com.torvibex.ActionBarActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.torrinex.dictionaries.R;

/**
 * A login at the account service (IVS) with the entered credentials: loads the products the
 * account gives (LoaderHelper) while a wait dialog shows. On success the credentials are kept and
 * the login's products updated; on failure a message tells why and the login form comes back
 * (showDialog).
 */
public abstract class BaseLoginTask extends AsyncTask<Void, Void, Map<Product, Object>>
        implements LoaderHelper.Listener, MessageDialog.Listener {

    public final ActionBarActivity activity;
    public final Credentials credentials;
    public ConnectionConfig config;
    public Dialog dialog;
    public LoaderHelper.LoadState state;
    public Exception error;

    public BaseLoginTask(ActionBarActivity activity, Credentials credentials) {
        this.activity = activity;
        this.credentials = credentials;
    }

    /** shows the login form again */
    public abstract void showDialog();

    @Override
    public void onPreExecute() {
        config = new ConnectionConfig(activity.getApplicationContext());
    }

    @Override
    public Map<Product, Object> doInBackground(Void... unused) {
        // The load becomes the process-wide running one, so a logout of the same login can mark it
        // cancelled while the request is out.
        state = LoaderHelper.startLoad(new LoaderHelper(config, this), credentials);
        try {
            // A success gives a map, which is empty when no product matches, so a null result only
            // ever means an exception.
            return LoaderHelper.loadConfig(state.owner, state.request, true);
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
            return null;
        }
    }

    @Override
    public void onCancelled(Map<Product, Object> result) {
        // state is null if the task was cancelled before doInBackground set it; finishLoad clears
        // running only while it is still this load.
        if (state != null) {
            state.cancelled = true;
            LoaderHelper.finishLoad(state.owner, state);
        }
    }

    @Override
    public void onPostExecute(Map<Product, Object> result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // state is set here because doInBackground ran first; cancelled may have been set by a
        // logout, and then nothing found is kept.
        LoaderHelper.finishLoad(state.owner, state);
        if (state.cancelled) {
            return;
        }
        if (result == null) {
            final MessageDialog message = (MessageDialog) BaseLoginDialog.instance.createMessageDialog(activity,
                    activity.getString(getErrorMessage(error)));
            message.listener = this;
            message.show();
            return;
        }
        ActionNames.putPref(config.preferences, "mLogin", credentials.login);
        ActionNames.putPref(config.preferences, "mPassHash", credentials.passHash);
        ActionNames.putPref(config.preferences, "mFbToken", credentials.fbToken);

        final LinkedList<Product> loaded = new LinkedList<>();
        final LinkedList<Product> failed = new LinkedList<>();
        // Fills loaded and failed and tells whether the login's products changed: with A stored
        // before and only A active in the result, loaded is [A], failed is empty and nothing is
        // reported. The listener is this task, so a change reaches onLoaded.
        if (LoaderHelper.mergeResults(state.owner, result, loaded, failed)) {
            state.owner.listener.onLoaded(loaded, failed);
        }
        // The credentials are already stored even when none of the products is active now.
        if (loaded.isEmpty()) {
            BaseLoginDialog.instance.createMessageDialog(activity, activity.getString(R.string.ivs_bought_product_not_found)).show();
        } else {
            Toast.makeText(activity, android.text.Html.fromHtml(activity.getString(R.string.ivs_logged_in_toast)
                    .replace("%username%", ActionNames.newBuilder("<b>").append(credentials.login).append("</b>").toString())),
                    Toast.LENGTH_LONG).show();
        }
    }

    /** the message of a failed login */
    public static int getErrorMessage(Exception error) {
        // Only the two 401 codes and HTTP_DATA_ERROR get their own text; an empty service address,
        // for example, makes loadConfig throw HTTP_DATA_ERROR. Any other error, or null, gives the
        // general text.
        if (error instanceof NetworkException) {
            final ErrorCode code = ((NetworkException) error).code;
            if (code == ErrorCode.HTTP_CODE_401_UNAUTHORIZED_LOGIN || code == ErrorCode.HTTP_CODE_401_UNAUTHORIZED_PASSWORD) {
                return R.string.ivs_error_bad_username_or_password;
            }
            if (code == ErrorCode.HTTP_DATA_ERROR) {
                return R.string.ivs_check_connection;
            }
        }
        return R.string.ivs_error;
    }

    @Override
    public void onLoaded(List<Product> loaded, List<Product> failed) {
        BaseLoginDialog.instance.previewHolder.updatePreview(loaded, failed);
    }

    /** the failure message closed: the login form comes back */
    @Override
    public void onClosed(MessageDialog message) {
        // No form is shown for an activity that is closing.
        if (!activity.isFinishing()) {
            showDialog();
        }
    }
}
