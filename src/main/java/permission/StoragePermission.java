/*
 * Asks for write access to external storage for one PermissionCallback at a time.
 * requestPermission keeps the callback and answers at once when the permission is held; otherwise
 * it asks the system with request code 61939. onRequestPermissionsResult claims only that code,
 * stores whether the user refused, and passes GRANTED or DENIED on.
 */
package permission;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torvibex.dictionary.LaunchApplication;

/**
 * Writing to the shared storage (where bases can be moved to): asked for when a callback needs it,
 * answered at once when already granted.
 */
public class StoragePermission extends RuntimePermission {
	/**
	 * Only the latest request's callback is kept, so a second request before the answer replaces
	 * the first.
	 */
	private PermissionCallback callback;

	public StoragePermission() {
		super("denied_by_user_storage", "android.permission.WRITE_EXTERNAL_STORAGE");
	}

	@Override
	public void requestPermission(PermissionCallback callback) {
		this.callback = callback;
		// 0 is PackageManager.PERMISSION_GRANTED. The application's context is enough to check it.
		if (ContextCompat.checkSelfPermission(LaunchApplication.instance, permission) == 0) {
			callback.onResult(PermissionCallback.ResultState.ALREADY_GRANTED);
		} else {
			ActivityCompat.requestPermissions(callback.getActivity(), new String[]{permission}, 61939);
		}
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (61939 == requestCode) {
			final boolean granted = RuntimePermission.wasGranted(permissions, grantResults, permission);
			// A grant clears the stored refusal, just as a denial sets it.
			setDeniedByUser(!granted);
			if (callback != null) {
				callback.onResult(granted ? PermissionCallback.ResultState.GRANTED : PermissionCallback.ResultState.DENIED);
			}
			// true marks this result as this permission's; other request codes return false.
			return true;
		}
		return false;
	}
}
