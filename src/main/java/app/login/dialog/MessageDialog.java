/*
 * An alert dialog with an optional title and an OK button that reports to its listener once it has
 * closed.
 */
package app.login.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message of the account login with an OK button; listener hears when it closes.
 */
public class MessageDialog extends AlertDialog implements DialogInterface.OnDismissListener {

	public interface Listener {
		void onClosed(MessageDialog dialog);
	}

	public Listener listener;

	public MessageDialog(Context context, CharSequence title, CharSequence message) {
		super(context);
		if (title != null) {
			setTitle(title);
		}
		setMessage(message);
		// With no click listener, the button only closes the dialog.
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
		// The dismiss hook fires however the dialog closes: by the button, the back key or
		// dismiss().
		setOnDismissListener(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (listener != null) {
			listener.onClosed(this);
		}
	}
}
