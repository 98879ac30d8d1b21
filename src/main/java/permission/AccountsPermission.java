/*
 * Wraps the GET_ACCOUNTS permission: callers check it directly and request it without a callback,
 * and the result for its own request code only updates the stored denied-by-user flag.
 */
package permission;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AccountsPermission extends RuntimePermission {

	public AccountsPermission() {
		super("denied_by_user_get_account", "android.permission.GET_ACCOUNTS");
	}

	public static boolean hasAccountsPermission(Context context) {
		// 0 is PackageManager.PERMISSION_GRANTED.
		return 0 == ContextCompat.checkSelfPermission(context, "android.permission.GET_ACCOUNTS");
	}

	// no callbacks. no dialogs.
	public void requestAccountsPermission(Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[]{permission}, 61680);
	}

	@Override
	public void requestPermission(PermissionCallback callback) {
		// do nothing for accounts permission. there is separate behaviour for this.
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Claims only its own request code and returns false otherwise, so other permission
		// objects can take the result.
		if (61680 == requestCode) {
			setDeniedByUser(!wasGranted(permissions, grantResults, permission));
			return true;
		}
		return false;
	}
}
