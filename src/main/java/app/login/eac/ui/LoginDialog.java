/*
 * Builds the login form: username and password fields share one FieldWatcher, and there is a
 * cancel button and a forgotten-password link. A submit starts an EntitlementFetchTask with the
 * given callback and closes the form, but with no network it shows a toast and the form stays
 * open. The reset dialog is created lazily and reused.
 */
package app.login.eac.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.AppUtils;
import app.common.util.ResourceUtils;
import app.catalog.FontManager;
import app.login.eac.EntitlementFetchTask;
import app.login.eac.LoginCallback;
import app.login.eac.base.CancelClickListener;
import app.login.eac.base.EditorActionListener;
import app.login.eac.base.FieldWatcher;
import app.login.eac.base.FormDialog;
import app.login.eac.base.PasswordEditorListener;
import app.AppSettings;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

/**
 * the login dialog
 * 
 */
public class LoginDialog extends FormDialog {
	/**
	 * Held as a field so that show can clear it each time the dialog reappears.
	 */
	public EditText passwordField;
	public final LoginCallback callback;
	public ResetPasswordDialog resetDialog;

	/**
	 * constructor
	 * 
	 * @param activity
	 * @param callback
	 */
	public LoginDialog(final ActionBarActivity activity,
			final LoginCallback callback) {
		super(activity);
		this.callback = callback;
	}

	@Override
	public void createView(final ActionBarActivity activity) {
		final View v = LayoutInflater.from(activity).inflate(
				AppUtils.isTablet ? R.layout.ivs_login_land : R.layout.ivs_login,
				null);

		((TextView) v.findViewById(R.id.message)).setText(activity.getString(
				R.string.ivs_login_message).replace("%ivs_my%",
				AppSettings.getInstance().getAccountUrl(activity)));

		final EditText login = (EditText) v.findViewById(R.id.login);
		FontManager.TypefaceApplier.applyTypeface(login, app.common.util.FontManager.getDefaultTypeface(activity));
		passwordField = (EditText) v.findViewById(R.id.password);
		FontManager.TypefaceApplier.applyTypeface(passwordField, app.common.util.FontManager.getDefaultTypeface(activity));

		final View loginButton = v.findViewById(R.id.ok);
		FieldWatcher watcher = new FieldWatcher(this, login, v, passwordField);

		login.addTextChangedListener(watcher);
		login.setOnEditorActionListener(
				new EditorActionListener(this, login, loginButton));

		passwordField.addTextChangedListener(watcher);
		passwordField.setOnEditorActionListener(new PasswordEditorListener(this, loginButton));

		loginButton.setOnClickListener(
				createSubmitListener(activity, v, login, passwordField));


		v.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));

		TextView forgotPassword = (TextView) v.findViewById(R.id.additional_text);
		forgotPassword.setText(ResourceUtils.getStringId("eac_forgotten_password"));
		forgotPassword.setOnClickListener(new ForgotPasswordListener(this, login, activity));
		forgotPassword.setVisibility(View.VISIBLE);

		setContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Set as the reset dialog's cancel listener, so cancelling that dialog is handled by a
	 * listener that receives this login dialog.
	 */
	public final DialogInterface.OnCancelListener cancelListener = new LoginCancelListener(this);


	/**
	 * The reset dialog is created on first use and reused afterwards, so its cancel listener is
	 * attached only once. A non-null login is copied into its login field, while null leaves
	 * whatever text that field already holds.
	 */
	public void showResetDialog(final ActionBarActivity activity, final String login) {
		if (resetDialog == null) {
			resetDialog = new ResetPasswordDialog(activity, callback);
			resetDialog.setOnCancelListener(cancelListener);
		}
		if (login != null) {
			final EditText loginField = (EditText) resetDialog.findViewById(R.id.login);
			if (loginField != null) {
				loginField.setText(login);
			}
		}
		resetDialog.show();
	}

	@Override
	public void attemptLogin(final ActionBarActivity activity, final String username,
			final String password) {
		// With no network the method returns before dismiss, so the user can retry from the same
		// form.
		if (!app.common.util.AppUtils.isNetworkConnected()) {
			Toast.makeText(LaunchApplication.instance, R.string.ivs_check_connection,
					Toast.LENGTH_SHORT).show();
			return;
		}

		final EntitlementFetchTask loginTask = new EntitlementFetchTask(
				username, password, callback);
		// The task runs off the UI thread and reports through callback, not through this dialog.
		Utils.executeOnThreadPool(loginTask, new Void[0]);

		// Dismissed right after the task starts, so the form closes while the login is still in
		// progress.
		dismiss();
	}

	@Override
	public void show() {
		// passwordField is only set in createView and stays null until that runs. Once set, any
		// earlier password is wiped on every show.
		if (passwordField != null) {
			passwordField.setText("");
		}
		super.show();
	}
}
