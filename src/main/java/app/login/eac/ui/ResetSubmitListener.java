/*
 * Handles the reset form's submit. A non-blank trimmed entry hides the keyboard and submits it,
 * while a blank one refocuses the field and shows the error.
 */
package app.login.eac.ui;

import android.view.View;
import android.widget.EditText;

import app.common.util.AppUtils;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

public class ResetSubmitListener implements View.OnClickListener {

	public final ResetPasswordDialog dialog;
	public final EditText editText;
	public final ActionBarActivity activity;
	public final View v;

	public ResetSubmitListener(ResetPasswordDialog dialog, EditText editText,
			ActionBarActivity activity, View v) {
		this.dialog = dialog;
		this.editText = editText;
		this.activity = activity;
		this.v = v;
	}

	@Override
	public void onClick(View v) {
		final String email = editText.getText().toString().trim();
		if (email.length() > 0) {
			AppUtils.hideKeyboard(editText);
			ResetPasswordDialog.submitReset(dialog, activity, email);
		} else if (email.length() == 0) {
			editText.requestFocus();
			// this.v is the view given to the constructor, not the clicked view that the parameter
			// v names.
			this.v.findViewById(R.id.login_error).setVisibility(View.VISIBLE);
		}
	}
}
