package app.login.eac.ui;

import android.view.View;
import android.widget.EditText;

import com.torvibex.ActionBarActivity;

/**
 * "Forgotten password": the reset dialog, filled with the name typed so far; the login dialog
 * closes.
 */
public class ForgotPasswordListener implements View.OnClickListener {

	public final LoginDialog dialog;
	public final EditText login;
	public final ActionBarActivity activity;

	public ForgotPasswordListener(LoginDialog dialog, EditText login, ActionBarActivity activity) {
		this.dialog = dialog;
		this.login = login;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		dialog.showResetDialog(activity, login.getText().toString().trim());
	}
}
