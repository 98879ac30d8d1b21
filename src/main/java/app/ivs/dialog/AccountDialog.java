package app.ivs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An account dialog with OK and cancel buttons that tells its listener how it ended.
 */
public class AccountDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public DismissListener listener;

	public AccountDialog(Context context, CharSequence message, boolean cancelButton) {
		super(context);
		setMessage(message);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
		if (cancelButton)
			setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null)
			listener.onDialogDismissed(this, which == BUTTON_POSITIVE);
	}
}
