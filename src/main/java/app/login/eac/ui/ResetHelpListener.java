package app.login.eac.ui;

import android.view.View;

/**
 * The reset dialog's help link: a mail to support.
 */
public class ResetHelpListener implements View.OnClickListener {

	public final ResetPasswordDialog dialog;

	public ResetHelpListener(ResetPasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		ResetPasswordDialog.resetPassword(dialog);
	}
}
