package permission;

import com.torvibex.ActionBarActivity;

/**
 * One pending use of a runtime permission: the screen that wants it, the permission, and who asks
 * (the sender type picks the explanation shown before the system prompt). The permission's
 * RuntimePermission reports the outcome through onResult; a grant runs onGranted.
 */
public abstract class PermissionCallback {

	public enum ResultState {
		ALREADY_GRANTED, GRANTED, DENIED
	}

	public enum SenderType {
		IVS, SERIAL
	}

	public final ActionBarActivity activity;
	public final String permission;

	public PermissionCallback(ActionBarActivity activity, String permission) {
		this.activity = activity;
		this.permission = permission;
	}

	public ActionBarActivity getActivity() {
		return activity;
	}

	public abstract SenderType getSenderType();

	public abstract void onGranted(ResultState resultState);

	/**
	 * A refusal ends the request here; the refusal itself is stored by the RuntimePermission.
	 */
	public void onResult(ResultState resultState) {
		if (resultState != ResultState.DENIED) {
			onGranted(resultState);
		}
	}
}
