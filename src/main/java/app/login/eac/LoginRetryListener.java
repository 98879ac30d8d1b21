package app.login.eac;

import app.login.dialog.MessageDialog;

/**
 * After a failed password reset's message: the reset dialog again, with the name it was tried for.
 */
public class LoginRetryListener implements MessageDialog.Listener {

	public final LoginDialogCallback owner;
	public final LoginResult result;

	public LoginRetryListener(LoginDialogCallback owner, LoginResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void onClosed(MessageDialog dialog) {
		if (owner.loginManager.getLoginDialog() != null) {
			owner.loginManager.getLoginDialog().showResetDialog(owner.activity, result.userLogin);
		}
	}
}
