package permission;

import android.app.Activity;
import android.content.Context;

public class AccountsPermission extends RuntimePermission {

	public AccountsPermission() {
		super("denied_by_user_get_account", "android.permission.GET_ACCOUNTS");
	}

	public static boolean hasAccountsPermission(Context context) {
		return 0 == b.f.b.a_2.a(context, "android.permission.GET_ACCOUNTS");
	}

	// no callbacks. no dialogs.
	public void requestAccountsPermission(Activity activity) {
		b.f.a.b_2.a(activity, new String[]{permission}, 61680);
	}

	@Override
	public void requestPermission(PermissionCallback callback) {
		// do nothing for accounts permission. there is separate behaviour for this.
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (61680 == requestCode) {
			setGranted(!wasGranted(permissions, grantResults, permission));
			return true;
		}
		return false;
	}
}
