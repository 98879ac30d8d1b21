package app.ivs.sync.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog.FontManager;
import app.ivs.sync.LicenseFetchTask;
import app.ivs.sync.LoginCallback;
import app.ivs.sync.LoginManager;
import app.ivs.sync.LoginResult;
import app.ivs.sync.LoginResultListener;
import app.login.eac.base.CancelClickListener;
import app.login.eac.base.EditorActionListener;
import app.login.eac.base.FieldWatcher;
import app.login.eac.base.FormDialog;
import app.login.eac.base.PasswordEditorListener;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

/**
 * The login form of the account's licence check: the entered login and password go to the
 * licence service (LicenseFetchTask) while a wait dialog shows; the listener is told the
 * outcome. Cancelling the form ends the login.
 */
public class SyncProgressDialog extends FormDialog implements LoginCallback, DialogInterface.OnCancelListener {

    public final LoginResultListener listener;
    public EditText passwordField;
    public AppUtils.ProgressDialog2 progressDialog;

    public SyncProgressDialog(ActionBarActivity activity, LoginResultListener listener) {
        super(activity);
        this.listener = listener;
        setOnCancelListener(this);
    }

    @Override
    public void createView(ActionBarActivity activity) {
        final View v = LayoutInflater.from(activity).inflate(AppUtils.isTablet ? R.layout.ivs_login_land : R.layout.ivs_login, null);
        ((TextView) v.findViewById(R.id.message)).setText(activity.getString(R.string.ivs_login_message)
                .replace("%ivs_my%", AppSettings.getInstance().getAccountUrl(activity)));

        final EditText login = (EditText) v.findViewById(R.id.login);
        FontManager.TypefaceApplier.applyTypeface(login, app.common.util.FontManager.getDefaultTypeface(activity));
        passwordField = (EditText) v.findViewById(R.id.password);
        FontManager.TypefaceApplier.applyTypeface(passwordField, app.common.util.FontManager.getDefaultTypeface(activity));

        final View okButton = v.findViewById(R.id.ok);
        final FieldWatcher watcher = new FieldWatcher(this, login, v, passwordField);
        login.addTextChangedListener(watcher);
        login.setOnEditorActionListener(new EditorActionListener(this, login, okButton));
        passwordField.addTextChangedListener(watcher);
        passwordField.setOnEditorActionListener(new PasswordEditorListener(this, okButton));
        okButton.setOnClickListener(createSubmitListener(activity, v, login, passwordField));
        v.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));

        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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

    @Override
    public void show() {
        // a reopened form never shows the password entered before
        if (passwordField != null) {
            passwordField.setText("");
        }
        super.show();
    }
}
