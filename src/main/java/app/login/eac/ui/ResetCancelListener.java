/*
 * Cancels the reset dialog from its button, so its cancel listener runs as on a back press.
 */
package app.login.eac.ui;

import android.view.View;

/**
 * The reset dialog's cancel button.
 */
public class ResetCancelListener implements View.OnClickListener {

	public final ResetPasswordDialog dialog;

	public ResetCancelListener(ResetPasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
