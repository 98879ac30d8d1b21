/*
 * Submits the reset dialog from its name field's keyboard action by clicking the submit button, so
 * the action goes the same way as a tap.
 */
package app.login.eac.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The keyboard's action on the reset dialog's name field submits it.
 */
public class ResetEditorActionListener implements TextView.OnEditorActionListener {

	public final ResetPasswordDialog dialog;
	public final EditText field;
	public final View submitButton;

	public ResetEditorActionListener(ResetPasswordDialog dialog, EditText field, View submitButton) {
		this.dialog = dialog;
		this.field = field;
		this.submitButton = submitButton;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A null event means a soft-keyboard action; for a hardware key only the down press
		// clicks, so one press submits once.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			submitButton.performClick();
		}
		// Always true, so the keyboard's own handling of any action or key event is skipped.
		return true;
	}
}
