package permission;

import a.a.a.b.a.q;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torvibex.dictionary.LaunchApplication;

public class CameraPermission extends RuntimePermission {
	private PermissionCallback callback;

	public CameraPermission() {
		super("denied_by_user_camera", "android.permission.CAMERA");
	}

	@Override
	public void requestPermission(PermissionCallback callback) {
		this.callback = callback;
		if (!hasCameraPermission()) {
			b.f.a.b_2.a(this.callback.getActivity(), new String[]{permission}, 61938);
		} else {
			callback.onResult(PermissionCallback.ResultState.ALREADY_GRANTED);
		}
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (61938 == requestCode) {
			setGranted(!wasGranted(permissions, grantResults, permission));
			if (null == callback)
				throw new IllegalStateException("Cant find launch button QR scanner after runtime permission request");
			callback.onResult(RuntimePermission.wasGranted(permissions, grantResults, permission) ? PermissionCallback.ResultState.GRANTED : PermissionCallback.ResultState.DENIED);
			return true;
		}
		return false;
	}

	public boolean hasCameraPermission() {
		boolean res = false;
		Context context = LaunchApplication.instance.getApplicationContext();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (pi.applicationInfo.targetSdkVersion >= 23) {
				res = (b.f.b.a_2.a(context, "android.permission.CAMERA") == 0);
			} else {
				res = (q.a(context, "android.permission.CAMERA") == 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return res;
	}
}
