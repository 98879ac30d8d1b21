package app.ivs.sync.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import app.catalog.AppUtils;
import app.ivs.dialog.LoginDialog;
import app.ivs.sync.LicenseFetchTask;
import app.ivs.sync.LoginCallback;
import app.ivs.sync.LoginManager;
import app.ivs.sync.LoginResult;
import app.ivs.sync.LoginResultListener;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

/**
 * The login form of the account's licence check: the account login form (LoginDialog), whose
 * entered login and password go to the licence service (LicenseFetchTask) while a wait dialog
 * shows; the listener is told the outcome. Cancelling the form ends the login.
 */
public class SyncProgressDialog extends LoginDialog implements LoginCallback, DialogInterface.OnCancelListener {

    public final LoginResultListener listener;
    public AppUtils.ProgressDialog2 progressDialog;

    public SyncProgressDialog(ActionBarActivity activity, LoginResultListener listener) {
        super(activity);
        this.listener = listener;
        setOnCancelListener(this);
    }

    @Override
    public void attemptLogin(ActionBarActivity activity, String username, String password) {
        // offline, the form stays open for another try
        if (!app.common.util.AppUtils.isNetworkConnected()) {
            Toast.makeText(LaunchApplication.instance, R.string.ivs_check_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        dismiss();
        progressDialog = new AppUtils.ProgressDialog2(activity, activity.getString(R.string.ivs_loginning));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Utils.executeOnThreadPool(new LicenseFetchTask(username, password, this), new Void[0]);
    }

    @Override
    public void onResult(LoginResult result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        listener.onResult(result);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LoginManager.unlockAndFinish(listener.owner);
    }
}
