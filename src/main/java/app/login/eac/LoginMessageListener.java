package app.login.eac;

import app.login.dialog.MessageDialog;

/**
 * After a failed login's message: the login dialog again, so the user can correct the entry.
 */
public class LoginMessageListener implements MessageDialog.Listener {

	public final LoginDialogCallback owner;

	public LoginMessageListener(LoginDialogCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onClosed(MessageDialog dialog) {
		if (owner.loginManager.getLoginDialog() != null) {
			owner.loginManager.getLoginDialog().show();
		}
	}
}
