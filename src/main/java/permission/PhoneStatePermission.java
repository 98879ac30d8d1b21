/*
 * Handles READ_PHONE_STATE for two caller kinds, IVS and SERIAL, each with its own stored callback
 * and request code. When the permission is missing and not refused before, requestPermission shows
 * a non-cancelable explanation dialog whose receiver then asks the system; otherwise it answers
 * ALREADY_GRANTED at once. onRequestPermissionsResult maps the request code back to the stored
 * callback, and handleResult saves the denied flag and reports GRANTED or DENIED.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.AppSettings;
import app.dialog.CommonDialog;
import app.dialog.DialogTags;
import app.dialog.TextDialog;
import app.common.util.ResourceUtils;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

public class PhoneStatePermission extends RuntimePermission {
	/**
	 * Answered when the result for request code 65520 arrives.
	 */
	private PermissionCallback serialCallback;
	/**
	 * Answered when the result for request code 65521 arrives.
	 */
	private PermissionCallback ivsCallback;

	public PhoneStatePermission() {
		super("denied_by_user_read_phone_state", "android.permission.READ_PHONE_STATE");
	}

	@Override
	public void requestPermission(PermissionCallback callback) {
		PermissionCallback.SenderType senderType = callback.getSenderType();
        String explanation;
        ActionBarActivity activity;
        int requestCode;

		if (senderType == PermissionCallback.SenderType.IVS) {
			ivsCallback = callback;
			Context context = LaunchApplication.instance.getApplicationContext();
			// A stored deviceId skips the prompt even when the permission is not granted;
			// MODE_MULTI_PROCESS rereads the file, so a value written by another process is seen.
			boolean hasInstallInfo = context.getSharedPreferences("ivs-component", Context.MODE_MULTI_PROCESS).getString("deviceId", null) != null;
			if (!hasInstallInfo && !isDeniedByUser() && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				// The %ivs_my% placeholder becomes the account URL, and the two texts are joined
				// by a blank line.
				explanation = ResourceUtils.getStringById(R.string.explanation_read_phone_state_for_ivs_1).replace("%ivs_my%", AppSettings.getInstance().getAccountUrl(context)) + "\n\n" + ResourceUtils.getStringById(R.string.explanation_read_phone_state_for_ivs_2);
				activity = ivsCallback.getActivity(); requestCode = 65521;
                showExplanationDialog(activity, explanation, requestCode);
				// No callback yet; it is answered only once the system result comes back.
				return;
			}
			callback = ivsCallback;
		} else if (senderType == PermissionCallback.SenderType.SERIAL) {
			serialCallback = callback;
			if (!isDeniedByUser() && ContextCompat.checkSelfPermission(LaunchApplication.instance.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
				explanation = ResourceUtils.getStringById(R.string.explanation_read_phone_state_for_serial_1) + "\n\n" + ResourceUtils.getStringById(R.string.explanation_read_phone_state_for_serial_2);
				activity = serialCallback.getActivity(); requestCode = 65520;
                showExplanationDialog(activity, explanation, requestCode);
				return;
			}
			callback = serialCallback;
		} else {
			throw new IllegalArgumentException("Undefined behaviour for holder with sender type : " + senderType);
		}
		callback.onResult(PermissionCallback.ResultState.ALREADY_GRANTED);
	}

    /**
     * Only OK is offered and the dialog cannot be cancelled, so the user reaches the system prompt
     * through the receiver built for this request code.
     */
    public final void showExplanationDialog(ActionBarActivity activity, String explanation, int requestCode) {
		TextDialog.TextDialogParams params = new TextDialog.TextDialogParams();
		params.cancelable = false;
        params.setMessage((CharSequence) explanation);
		params.setButtons(new CommonDialog.DialogButton[]{CommonDialog.DialogButton.OK});
		new TextDialog().showOfType(activity, params, DialogTags.PHONE_STATE_EXPLANATION_TAG, new PermissionResultReceiver(this, activity, requestCode));
	}

	/**
	 * The denied flag is saved before the null check, so it is stored even when the call then
	 * throws.
	 */
	public final void handleResult(boolean granted, PermissionCallback callback) {
		setDeniedByUser(!granted);
		if (null == callback) throw new IllegalStateException("Cant find serial dialog after runtime permission request");
		callback.onResult(granted ? PermissionCallback.ResultState.GRANTED : PermissionCallback.ResultState.DENIED);
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean granted = RuntimePermission.wasGranted(permissions, grantResults, permission);
        PermissionCallback callback;
		if (65520 == requestCode) {
            callback = serialCallback;
        } else if (65521 == requestCode) {
            callback = ivsCallback;
        } else {
			// Other codes belong to other permissions and are left to them.
			return false;
        }
		handleResult(granted, callback);
		return true;
	}
}
