/*
 * Submits the form from the password field's keyboard action by clicking the submit button.
 */
package app.login.eac.base;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The keyboard's action on the password field submits the form.
 */
public class PasswordEditorListener implements TextView.OnEditorActionListener {

	public final FormDialog dialog;
	public final View submitButton;

	public PasswordEditorListener(FormDialog dialog, View submitButton) {
		this.dialog = dialog;
		this.submitButton = submitButton;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A null event means a soft-keyboard action; for a key event only the down press clicks,
		// so one Enter submits once.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			submitButton.performClick();
		}
		return true;
	}
}
