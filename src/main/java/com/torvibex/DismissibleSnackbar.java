package com.torvibex;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * A message with an action, shown as a clickable toast over any screen: pressing it runs the
 * listener of the toast id (kept weakly, see DismissibleActivityBase.setClickListener).
 */
public class DismissibleSnackbar {

	public static void show(Context context, int toastId, String message, String action, Serializable data,
			DismissibleActivityBase.ToastClickListener listener) {
		if (listener != null) {
			DismissibleActivityBase.setClickListener(toastId, listener);
		}
		final String text = action == null ? message : message + "\n" + action;
		DismissibleActivityBase.showToast(context, new Intent(context, ClickableToast.class), toastId, text, data);
	}
}
