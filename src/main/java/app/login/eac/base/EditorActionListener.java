package app.login.eac.base;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The keyboard's action on the login field: "done" submits, any other moves on to the next field.
 */
public class EditorActionListener implements TextView.OnEditorActionListener {

	public final FormDialog dialog;
	public final EditText field;
	public final View submitButton;

	public EditorActionListener(FormDialog dialog, EditText field, View submitButton) {
		this.dialog = dialog;
		this.field = field;
		this.submitButton = submitButton;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			submitButton.performClick();
			return true;
		}
		final View next = field.focusSearch(View.FOCUS_DOWN);
		return next != null && next.requestFocus();
	}
}
