package app.login.eac.ui;

import android.content.DialogInterface;

import app.login.eac.EacLoginManager;
import app.login.eac.LoginDialogCallback;

/**
 * Cancelling the login (or the password reset begun from it) ends the login the manager began.
 */
public class LoginCancelListener implements DialogInterface.OnCancelListener {

	public final LoginDialog dialog;

	public LoginCancelListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface d) {
		if (dialog.callback instanceof LoginDialogCallback) {
			EacLoginManager.finishLogin(((LoginDialogCallback) dialog.callback).loginManager);
		}
	}
}
