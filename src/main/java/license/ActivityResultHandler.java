/*
 * Reacts to a tap on a registered toast or snackbar by opening the store listing for this app's
 * own package, whatever the id or data passed.
 */
package license;

import android.content.Context;

import app.common.util.AppUtils;

import com.torvibex.DismissibleActivityBase;

import java.io.Serializable;

public final class ActivityResultHandler implements DismissibleActivityBase.ToastClickListener {
	private final Context context;

	public ActivityResultHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onToastClick(int id, Serializable data) {
		AppUtils.openStoreListing(context, context.getPackageName());
	}
}
