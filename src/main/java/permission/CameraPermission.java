/*
 * Requests the camera permission and reports back through the caller's PermissionCallback.
 * requestPermission stores the callback and either answers ALREADY_GRANTED at once or asks the
 * system through the caller's activity. The matching onRequestPermissionsResult then saves the
 * denied-by-user flag and reports GRANTED or DENIED to that stored callback, so a request must
 * precede its result.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.torvibex.dictionary.LaunchApplication;

public class CameraPermission extends RuntimePermission {
	/**
	 * Holds only the latest caller; a second request before the first result replaces it.
	 */
	private PermissionCallback callback;

	public CameraPermission() {
		super("denied_by_user_camera", "android.permission.CAMERA");
	}

	@Override
	public void requestPermission(PermissionCallback callback) {
		this.callback = callback;
		if (!hasCameraPermission()) {
			ActivityCompat.requestPermissions(this.callback.getActivity(), new String[]{permission}, 61938);
		} else {
			callback.onResult(PermissionCallback.ResultState.ALREADY_GRANTED);
		}
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (61938 == requestCode) {
			setDeniedByUser(!wasGranted(permissions, grantResults, permission));
			// A result with no earlier request on this instance has no callback to answer.
			if (null == callback)
				throw new IllegalStateException("Cant find launch button QR scanner after runtime permission request");
			callback.onResult(RuntimePermission.wasGranted(permissions, grantResults, permission) ? PermissionCallback.ResultState.GRANTED : PermissionCallback.ResultState.DENIED);
			return true;
		}
		return false;
	}

	/**
	 * Checks through the application context; targets of API 23 or higher use the plain runtime
	 * check, older targets PermissionChecker, which also honours app-ops. Returns false if the own
	 * package is not found.
	 */
	public boolean hasCameraPermission() {
		boolean res = false;
		Context context = LaunchApplication.instance.getApplicationContext();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (pi.applicationInfo.targetSdkVersion >= 23) {
				res = (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0);
			} else {
				res = (PermissionChecker.checkSelfPermission(context, "android.permission.CAMERA") == 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return res;
	}
}
