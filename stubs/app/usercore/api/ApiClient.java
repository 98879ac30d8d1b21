package app.usercore.api;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okio.Timeout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shdd.android.components.zanichelli.usercore.classes.GetLicensesResult;
import shdd.android.components.zanichelli.usercore.classes.License;

/*
 * Stand-in for the usercore licence service's client (not to be had): only the members the IVS
 * licence check calls. There is no such service here and its wire format is not known, so every
 * call fails as a call to an unreachable server does (ConnectException), naming the address of
 * the environment (Environment: a setting). A reply is a JSON object; "code" < 0 is a refusal
 * (ServerException) with "message".
 */
public class ApiClient {

	/** the calls of the service */
	public interface Api {
		Call<String> login(String user, String password);

		Call<String> auth(String sessionId, String login, String password);

		Call<String> getLicenses(String sessionId, String loginId, boolean active, boolean details);
	}

	/** the reply of a service login: the session the other calls name */
	public static class LoginData {
		public final String sessionId;

		public LoginData(JSONObject json) throws JSONException {
			sessionId = json.getString("sessionId");
		}
	}

	/** the reply of a user's login: the user's id in the session */
	public static class AuthData {
		public final String loginId;

		public AuthData(JSONObject json) throws JSONException {
			loginId = json.getString("loginId");
		}
	}

	public final Environment environment;
	public final Class<LoginData> loginResultType = LoginData.class;
	public final Api api;

	public ApiClient(final Environment environment) {
		this.environment = environment;
		api = new Api() {
			@Override
			public Call<String> login(String user, String password) {
				return new UnreachableCall(environment);
			}

			@Override
			public Call<String> auth(String sessionId, String login, String password) {
				return new UnreachableCall(environment);
			}

			@Override
			public Call<String> getLicenses(String sessionId, String loginId, boolean active, boolean details) {
				return new UnreachableCall(environment);
			}
		};
	}

	/**
	 * Runs the call and gives the reply's text; a refusal whose code is not among acceptedCodes
	 * throws ServerException.
	 */
	public String execute(Call<String> call, List<Integer> acceptedCodes) throws IOException, ServerException, JSONException {
		final Response<String> response = call.execute();
		final String body = response.body();
		if (body == null) {
			throw new IOException("empty reply, HTTP " + response.code());
		}
		final JSONObject json = new JSONObject(body);
		final int code = json.optInt("code", 0);
		if (code < 0 && !acceptedCodes.contains(code)) {
			throw new ServerException(code, json.optString("message", ""));
		}
		return body;
	}

	public <T> T parse(Class<T> type, String body) throws JSONException {
		final JSONObject json = new JSONObject(body);
		if (type == LoginData.class) {
			return type.cast(new LoginData(json));
		}
		if (type == AuthData.class) {
			return type.cast(new AuthData(json));
		}
		if (type == GetLicensesResult.class) {
			final GetLicensesResult result = new GetLicensesResult();
			final JSONArray licenses = json.optJSONArray("licenses");
			if (licenses != null) {
				for (int i = 0; i < licenses.length(); i++) {
					final License license = new License();
					license.isbn = licenses.getJSONObject(i).optString("isbn", null);
					result.licenses.add(license);
				}
			}
			return type.cast(result);
		}
		throw new JSONException("no reply of type " + type.getName());
	}

	public AuthData auth(String sessionId, String login, String password) throws IOException, ServerException, JSONException {
		return parse(AuthData.class, execute(api.auth(sessionId, login, password), Collections.<Integer>emptyList()));
	}

	public GetLicensesResult getLicenses(String sessionId, String loginId, boolean active, boolean details)
			throws IOException, ServerException, JSONException {
		return parse(GetLicensesResult.class, execute(api.getLicenses(sessionId, loginId, active, details),
				Collections.<Integer>emptyList()));
	}

	/** a call to a service that can't be reached */
	public static class UnreachableCall implements Call<String> {
		public final Environment environment;
		public boolean executed;
		public boolean canceled;

		public UnreachableCall(Environment environment) {
			this.environment = environment;
		}

		public ConnectException failure() {
			final String url = environment.getBaseUrl();
			return new ConnectException("Connection refused: " + (url.isEmpty() ? "no service address set" : url));
		}

		@Override
		public Response<String> execute() throws IOException {
			executed = true;
			throw failure();
		}

		@Override
		public void enqueue(Callback<String> callback) {
			executed = true;
			callback.onFailure(this, failure());
		}

		@Override
		public boolean isExecuted() {
			return executed;
		}

		@Override
		public void cancel() {
			canceled = true;
		}

		@Override
		public boolean isCanceled() {
			return canceled;
		}

		@Override
		public Call<String> clone() {
			return new UnreachableCall(environment);
		}

		@Override
		public Request request() {
			final String url = environment.getBaseUrl();
			if (url.isEmpty()) {
				throw new IllegalStateException("no service address set");
			}
			return new Request.Builder().url(url).build();
		}

		@Override
		public Timeout timeout() {
			return Timeout.NONE;
		}
	}
}
