/*
 * Hides the form's error line (R.id.login_error) once the login and password fields both hold
 * non-blank text; it never makes the line visible itself.
 */
package app.login.eac.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import org.torrinex.dictionaries.R;

/**
 * Hides the error line of the form once both fields hold text.
 */
public class FieldWatcher implements TextWatcher {

	public final FormDialog dialog;
	public final EditText login;
	public final View root;
	public final EditText password;

	public FieldWatcher(FormDialog dialog, EditText login, View root, EditText password) {
		this.dialog = dialog;
		this.login = login;
		this.root = root;
		this.password = password;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both fields are read and trimmed whichever one changed, so a login of spaces alone keeps
		// the line shown.
		if (login.getText().toString().trim().length() > 0 && password.getText().toString().trim().length() > 0) {
			root.findViewById(R.id.login_error).setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
