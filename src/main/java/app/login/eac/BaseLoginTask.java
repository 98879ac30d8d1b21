/*
 * Runs an entitlement fetch off the UI thread and turns a failure into a localized error message
 * plus an empty map instead of an exception. Subclasses supply fetchEntitlements, and
 * doInBackground records the caught exception and picks the message by exception type.
 */
package app.login.eac;

import android.os.AsyncTask;

import app.login.eac.model.Entitlement;
import app.login.eac.model.InvalidCredentialsException;
import app.login.eac.model.ServiceException;
import app.common.util.ResourceUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.ksoap2.transport.HttpResponseException;
import org.torrinex.dictionaries.R;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseLoginTask extends AsyncTask<Void, Void, Map<String, Entitlement>>
{
	public String errorMessage = null;
	public Exception exception = null;

	@Override
	public Map<String, Entitlement> doInBackground(Void... params)
	{
		// Only the IOException branch keeps this text; every other caught type overwrites it.
		int errRes = R.string.ivs_check_connection; //default error
		try
		{
			// Catch order matters: the specific types must come before the IOException and
			// Exception branches, or they would be handled as those.
			return fetchEntitlements();
		}
		catch (ServiceException | HttpResponseException e)
		{
			errRes = R.string.ivs_error;
			exception = e;
			// server-side exceptions
		}
		catch (InvalidCredentialsException e)
		{
			errRes = R.string.ivs_error_bad_username_or_password;
			exception = e;
		}
		catch (IOException e)
		{
			exception = e;
			// endpoint not found, no connection...
		}
		catch (Exception e)
		{
			exception = e;
			e.printStackTrace(); // unexpected client-side error
			errRes = R.string.ivs_error;
		}
		errorMessage = ResourceUtils.getStringById(errRes);
		return Collections.emptyMap();
	}

	public abstract Map<String, Entitlement> fetchEntitlements() throws IOException,
		XmlPullParserException, ServiceException, InvalidCredentialsException;
}
