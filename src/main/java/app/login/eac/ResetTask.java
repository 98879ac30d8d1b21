/*
 * onPreExecute tells the callback that a login started. doInBackground builds and sends the SOAP
 * request, turning any exception into its result. onPostExecute maps that result to a message.
 */
package app.login.eac;

import android.os.AsyncTask;

import app.AppUtils;
import app.common.util.ResourceUtils;

import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.torrinex.dictionaries.R;

/**
 * Asks the account service to send the user a new password ("ResetPasswordRequest" with the user
 * name). The outcome goes to the callback's onLoginFailed: no error message means the mail is on
 * its way.
 */
public class ResetTask extends AsyncTask<Void, Void, Exception> {

	private static final String EAC_NS = "http://access.example/2.0/eac-access-services";
	private static final String EAC_COMMON_NS = "http://access.example/2.0/eac-common-types";

	public final String userName;
	public final LoginCallback callback;

	public ResetTask(String userName, LoginCallback callback) {
		this.userName = userName;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onLoginStarted();
	}

	@Override
	protected Exception doInBackground(Void... params) {
		try {
			final SoapObject request = new SoapObject(EAC_NS, "ResetPasswordRequest");
			AppUtils.addProperty(request, EAC_COMMON_NS, "userName", userName);
			final SoapObject response = AppUtils.callService(AppUtils.createTransport(),
					AppUtils.buildEnvelope(request), "ResetPasswordResponse");
			// null is returned only when both the call and this check throw nothing.
			AppUtils.checkFault(response);
			return null;
		} catch (Exception e) {
			// The exception is returned, not thrown, so that onPostExecute on the main thread can
			// choose the message.
			return e;
		}
	}

	@Override
	protected void onPostExecute(Exception error) {
		// No error gives a null message. An IOException, such as a failed connection, gives the
		// check-connection text. Any other exception gives the general error text.
		final String message = error == null ? null
				: ResourceUtils.getStringById(error instanceof java.io.IOException
						? R.string.ivs_check_connection : R.string.ivs_error);
		callback.onLoginFailed(new LoginResult(error, message,
				Collections.<String, app.login.eac.model.Entitlement>emptyMap(),
				Collections.<String, app.login.eac.model.Entitlement>emptyMap(), userName));
	}
}
