/*
 * Confirms a logout: an alert whose OK button calls the subclass's logout with the owning
 * activity, while Cancel only closes it; the message comes from getMessage.
 */
package app.login.eac.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;

import com.torvibex.ActionBarActivity;

/**
 * Asks to confirm the logout: getMessage says what happens, OK runs logout.
 */
public abstract class ConfirmDialog extends AlertDialog {

	public final ActionBarActivity activity;

	public ConfirmDialog(final ActionBarActivity activity) {
		super(activity);
		this.activity = activity;
		setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				logout(activity);
			}
		});
		setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	@Override
	public void show() {
		// The message is fetched again at each show, so it reflects the state at that moment.
		setMessage(getMessage(activity));
		super.show();
	}

	public abstract Spanned getMessage(ActionBarActivity activity);

	public abstract void logout(ActionBarActivity activity);
}
