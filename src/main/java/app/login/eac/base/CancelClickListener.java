package app.login.eac.base;

import android.app.Dialog;
import android.view.View;

/**
 * The cancel button of a form: cancels the dialog (its cancel listener runs).
 */
public class CancelClickListener implements View.OnClickListener {

	public final Dialog dialog;

	public CancelClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
