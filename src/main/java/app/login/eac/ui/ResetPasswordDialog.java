/*
 * Shows a cancelable form for requesting a password reset. Typing hides the error label. The
 * submit button's listener checks the entry and calls the static submitReset, which forwards to
 * requestReset. requestReset starts a ResetTask with the shared callback and closes the dialog.
 * sendResetEmail, reached through the static resetPassword, composes a reset email with device
 * details instead.
 */
package app.login.eac.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.AppUtils;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.common.util.ResourceUtils;
import app.catalog.FontManager;
import app.login.eac.LoginCallback;
import app.login.eac.ResetTask;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

/**
 * dialog for the reset of a forgotten password
 * 
 * 
 */
public class ResetPasswordDialog extends Dialog {
	public final LoginCallback callback;

	public ResetPasswordDialog(final ActionBarActivity activity,
			final LoginCallback callback) {
		// Back cancels the dialog, but a touch outside it does not.
		super(activity, R.style.ContainerDialogTheme);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		this.callback = callback;

		final View v = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId("eac_reset_password"), null);

		final EditText login = (EditText) v.findViewById(R.id.login);
		FontManager.TypefaceApplier.applyTypeface(login, app.common.util.FontManager.getDefaultTypeface(activity));
		final View submitButton = v.findViewById(R.id.ok);

		login.addTextChangedListener(new ErrorHidingWatcher(this, login, v));
		login.setOnEditorActionListener(new ResetEditorActionListener(this, login, submitButton));
		submitButton.setOnClickListener(new ResetSubmitListener(this, login, activity, v));

		v.findViewById(R.id.cancel).setOnClickListener(new ResetCancelListener(this));

		final TextView helpButton = (TextView) v.findViewById(R.id.additional_text);
		helpButton.setOnClickListener(new ResetHelpListener(this));


		setContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}


	/**
	 * Returning false keeps the search key from starting a search while the dialog is open.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	public static void resetPassword(ResetPasswordDialog dialog) {
		dialog.sendResetEmail();
	}

	/**
	 * Builds the body with no product and passes it on together with the catalog's about footer
	 * and the device info text. If no activity can take the request, the ActivityNotFoundException
	 * is caught and the dialog stays as it is.
	 */
	public final void sendResetEmail() {
		try {
			final String body = AppUtils.createResetEmailBody(getContext(),
					(Product) null);
			AppUtils.sendEmail(getContext(), ProductCatalog.getInstance()
					.getAboutFooter(), body, AppUtils
					.buildDeviceInfoText(getContext()));
		} catch (final ActivityNotFoundException e) {
			// ignore this?
		}
	}

	public static void submitReset(final ResetPasswordDialog dialog,
			ActionBarActivity activity, String login) {
		dialog.requestReset(activity, login);
	}

	/**
	 * Same flow as login: with no network a toast appears and the dialog stays open. Otherwise the
	 * ResetTask runs on a thread pool, reports to callback, and the dialog closes without waiting
	 * for it.
	 */
	public final void requestReset(final ActionBarActivity activity,
			final String username) {
		if (!app.common.util.AppUtils.isNetworkConnected()) {
			Toast.makeText(LaunchApplication.instance, R.string.ivs_check_connection,
					Toast.LENGTH_SHORT).show();
			return;
		}

		final ResetTask resetTask = new ResetTask(username, callback);
		Utils.executeOnThreadPool(resetTask, new Void[0]);

		dismiss();
	}
}
