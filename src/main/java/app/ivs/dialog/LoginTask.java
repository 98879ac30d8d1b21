/*
 * Runs a LoginDialog login in the background, with the shared work in BaseLoginTask. onPreExecute
 * builds the ConnectionConfig, shows a cancelable progress dialog and hides the request's form.
 * showDialog brings that form back.
 */
package app.ivs.dialog;

import app.catalog.AppUtils;
import app.auth.model.Credentials;
import app.ivs.config.BaseLoginTask;
import app.ivs.config.CancelListener;
import app.ivs.config.ConnectionConfig;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

public final class LoginTask extends BaseLoginTask {

    public final LoginRequest owner;

    public LoginTask(ActionBarActivity activity, Credentials credentials, LoginRequest owner) {
        super(activity, credentials);
        this.owner = owner;
    }

    @Override
    public void showDialog() {
        owner.dialog.show();
    }

    @Override
    public void onPreExecute() {
        config = new ConnectionConfig(activity.getApplicationContext());
        dialog = new AppUtils.ProgressDialog2(activity, activity.getString(R.string.ivs_loginning));
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new CancelListener(this));
        dialog.show();
        // The form is dismissed only after the progress dialog is showing, so the screen is not
        // left without a dialog between the two.
        owner.dialog.dismiss();
    }

}
