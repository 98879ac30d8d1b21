/*
 * Hides the login_error view inside v once the watched field holds any non-blank text; the other
 * two watcher callbacks do nothing.
 */
package app.login.eac.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import org.torrinex.dictionaries.R;

public class ErrorHidingWatcher implements TextWatcher {

	public final EditText editText;
	public final View v;

	public ErrorHidingWatcher(ResetPasswordDialog resetPasswordDialog,
			EditText editText, View v) {
		this.editText = editText;
		this.v = v;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming makes a field of only spaces count as empty. This watcher only ever hides the
		// error and never shows it again.
		final String email = editText.getText().toString().trim();
		if (email.length() > 0) {
			v.findViewById(R.id.login_error).setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// nothing
	}

}
