/*
 * Shows this component's login form and turns a submitted login and password into a background
 * login. createView builds the form and wires the field, action and button listeners. attemptLogin
 * checks the network, builds Credentials from a new ConnectionConfig and hands them to startLogin,
 * which runs a LoginTask on the thread pool. If Credentials cannot be built, a message dialog
 * reports a bad username or password and gets a RetryListener bound to this dialog.
 */
package app.ivs.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.FontManager.TypefaceApplier;
import app.auth.network.AuthException;
import app.auth.model.Credentials;
import app.common.util.AppUtils;
import app.common.util.FontManager;
import app.login.BaseLoginDialog;
import app.login.eac.base.CancelClickListener;
import app.login.eac.base.EditorActionListener;
import app.login.eac.base.FieldWatcher;
import app.login.eac.base.FormDialog;
import app.login.dialog.MessageDialog;
import app.login.eac.base.PasswordEditorListener;
import app.ivs.config.ConnectionConfig;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import app.AppSettings;

import org.torrinex.dictionaries.R;

public class LoginDialog extends FormDialog {

    public EditText passwordField;

    public LoginDialog(ActionBarActivity activity) {
        super(activity);
    }

	/**
	 * LoginTask gets both the credentials and the request, because it hides and later re-shows the
	 * request's dialog around the login.
	 */
	public static void startLogin(ActionBarActivity activity, LoginRequest request) {
		Utils.executeOnThreadPool(new LoginTask(activity, request.credentials, request), new Void[0]);
	}

    @Override
    public void createView(final ActionBarActivity activity) {
        // Tablets get the landscape layout. The view is inflated with a null parent, which is why
        // the InflateParams warning is suppressed, and setContentView below gives it wrap-content
        // sizing.
        @SuppressLint("InflateParams") View content = LayoutInflater.from(activity).inflate(app.catalog.AppUtils.isTablet ? R.layout.ivs_login_land : R.layout.ivs_login, null);
        
        TextView messageView = (TextView) content.findViewById(R.id.message);
        // The %ivs_my% placeholder in the message becomes the account URL from AppSettings.
        messageView.setText(activity.getString(R.string.ivs_login_message).replace("%ivs_my%", AppSettings.getInstance().getAccountUrl(activity)));

        EditText loginField = (EditText) content.findViewById(R.id.login);
        TypefaceApplier.applyTypeface(loginField, FontManager.getDefaultTypeface(activity));
        passwordField = (EditText) content.findViewById(R.id.password);
        TypefaceApplier.applyTypeface(passwordField, FontManager.getDefaultTypeface(activity));

        View okButton = content.findViewById(R.id.ok);

        // One watcher instance listens to both fields, so a change in either field reaches the
        // same FieldWatcher with the login field, the content view and the password field.
        FieldWatcher watcher = new FieldWatcher(this, loginField, content, passwordField);
        loginField.addTextChangedListener(watcher);
        loginField.setOnEditorActionListener(new EditorActionListener(this, loginField, okButton));
        passwordField.addTextChangedListener(watcher);
        passwordField.setOnEditorActionListener(new PasswordEditorListener(this, okButton));

        okButton.setOnClickListener(createSubmitListener(activity, content, loginField, passwordField));
        View cancelButton = content.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void attemptLogin(ActionBarActivity activity, String login, String password) {
        // When offline, only a short toast is shown; no Credentials are built and no task starts.
        if (!AppUtils.isNetworkConnected()) {
            Toast.makeText(LaunchApplication.instance, R.string.ivs_check_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        Credentials credentials = null;
        try {
            // An AuthException from Credentials.create is shown to the user as a wrong username or
            // password, and the method returns without starting a login.
            credentials = Credentials.create(new ConnectionConfig(activity.getApplicationContext()), login, password);
        } catch (AuthException e) {
            e.printStackTrace();
            MessageDialog dialog = (MessageDialog) BaseLoginDialog.instance.createMessageDialog(activity, activity.getString(R.string.ivs_error_bad_username_or_password));
            dialog.listener = new RetryListener(this);
            dialog.show();
            return;
        }

        // This is reached only when Credentials were built; the request carries them together with
        // this dialog.
        startLogin(activity, new LoginRequest(activity, credentials, this));
    }

    @Override
    public void show() {
        // Each show clears the password, so reopening the dialog never shows the previous one.
        // passwordField is null until createView has assigned it.
        if (passwordField != null) {
            passwordField.setText("");
        }
        super.show();
    }

}
