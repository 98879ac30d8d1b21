/*
 * Base for runtime permissions: each keeps its permission name and a denied-by-user flag persisted
 * in the rp preferences under its own key and loaded once in the constructor. Subclasses start
 * requests and claim results by request code, and wasGranted reads one permission's outcome from
 * the system result arrays.
 */
package permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.torvibex.dictionary.LaunchApplication;

public abstract class RuntimePermission {

	final String prefKey;
	final SharedPreferences prefs;
	// stored under the "denied_by_user_*" key: true once the user has refused the permission
	boolean deniedByUser;
	public final String permission;

	public RuntimePermission(String prefKey, String permission) {
		this.prefKey = prefKey;
		prefs = LaunchApplication.instance.getSharedPreferences("rp", Context.MODE_PRIVATE);
		deniedByUser = prefs.getBoolean(prefKey, false);
		this.permission = permission;
	}

	/**
	 * Finds the permission's index and returns its grant result; a permission absent from the
	 * arrays, or the empty arrays of a cancelled request, counts as not granted.
	 */
	public static boolean wasGranted(String[] permissions, int[] grantResults, String permission) {
		for (int i = 0; i < permissions.length; i++) {
			if (permission.equals(permissions[i])) {
				return grantResults[i] == PackageManager.PERMISSION_GRANTED;
			}
		}
		return false;
	}

	public abstract void requestPermission(PermissionCallback callback);

	public abstract boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	/**
	 * Memory changes at once; apply saves to disk asynchronously.
	 */
	public void setDeniedByUser(boolean deniedByUser) {
		this.deniedByUser = deniedByUser;
		prefs.edit().putBoolean(prefKey, deniedByUser).apply();
	}

	public boolean isDeniedByUser() {
		return deniedByUser;
	}
}
