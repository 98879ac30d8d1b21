/*
 * Listens for the explanation dialog's button broadcast and, for the expected button type, opens
 * the system prompt for the owner's permission on the stored activity with the stored request
 * code.
 */
package permission;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import app.dialog.CommonDialog;

public class PermissionResultReceiver extends BroadcastReceiver {
	private final PhoneStatePermission owner;
	private final Activity activity;
	private final int requestCode;

	public PermissionResultReceiver(PhoneStatePermission serialPermission, Activity activity, int requestCode) {
		owner = serialPermission;
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String key = CommonDialog.EXTRA_BUTTON_TYPE;
		// The default 100 never matches, so broadcasts without a button type are ignored.
		if (intent.hasExtra(key) && intent.getIntExtra(key, 100) == -1)
			ActivityCompat.requestPermissions(activity, new String[]{owner.permission}, requestCode);
	}
}
