/*
 * Checks the account login of the accent brand without a network. AppSettings.forBrand picks the
 * login manager, and LicenseFetchTask runs synchronously by passing doInBackground's result to
 * onPostExecute on the test thread. LoaderHelper.loadConfig is called with a fresh
 * ConnectionConfig. After each test the static AppSettings.instance is cleared, so a brand chosen
 * here does not carry into the next test.
 */
package app.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.AppSettings;
import app.auth.model.Credentials;
import app.auth.network.ErrorCode;
import app.auth.network.NetworkException;
import app.ivs.config.ConnectionConfig;
import app.ivs.config.LoaderHelper;
import app.ivs.sync.LicenseFetchTask;
import app.ivs.sync.LoginCallback;
import app.ivs.sync.LoginManager;
import app.ivs.sync.LoginResult;

import com.torvibex.dictionary.LaunchApplication;

import java.net.ConnectException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torrinex.dictionaries.R;

/**
 * The account login of the "accent" brand: its licence service and the account service can't be
 * reached here, and a login fails as it does against an unreachable server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	@After
	public void forgetTheConfig() {
		AppSettings.instance = null;
	}

	@Test
	public void theAccentBrandLogsInThroughTheLicenceService() {
		assertTrue(AppSettings.forBrand("accent").createLoginManager() instanceof LoginManager);
	}

	@Test
	public void aLicenceCheckFailsAsAnUnreachableServer() {
		// A one-element array lets the anonymous callback store its result, because a captured
		// local must be effectively final.
		final LoginResult[] result = new LoginResult[1];
		final LicenseFetchTask task = new LicenseFetchTask("reader", "secret", new LoginCallback() {
			@Override
			public void onResult(LoginResult loginResult) {
				result[0] = loginResult;
			}
		});
		// Calling doInBackground then onPostExecute keeps AsyncTask's order without a worker
		// thread.
		task.onPostExecute(task.doInBackground());

		assertNotNull(result[0]);
		assertNull(result[0].licenses);
		assertTrue(result[0].exception instanceof ConnectException);
		// The callback's error text is the app's ivs_error string resource.
		assertEquals(LaunchApplication.instance.getString(R.string.ivs_error), result[0].error);
	}

	@Test
	public void anAccountLoadWithoutTheServiceAddressFailsAsNoConnection() {
		final ConnectionConfig config = new ConnectionConfig(LaunchApplication.instance);
		final LoaderHelper loader = new LoaderHelper(config, null);
		try {
			LoaderHelper.loadConfig(loader, new Credentials("reader", "secret", null), true);
			fail("loaded without a service");
		} catch (NetworkException e) {
			// A failed connection surfaces as HTTP_DATA_ERROR, with the ConnectException kept as
			// the cause.
			assertEquals(ErrorCode.HTTP_DATA_ERROR, e.code);
			assertTrue(e.getCause() instanceof ConnectException);
		}
	}
}
