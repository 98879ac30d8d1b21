package app.ivs.dialog;

import android.app.Dialog;

/**
 * Told how an account dialog ended: result is true when the user accepted it.
 */
public interface DismissListener {
	void onDialogDismissed(Dialog dialog, boolean result);
}
