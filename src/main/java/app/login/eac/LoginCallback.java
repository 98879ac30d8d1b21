package app.login.eac;

/**
 * Told how a login with the account service (or a password reset) goes.
 */
public interface LoginCallback {
	void onLoginStarted();

	void onLoginResult(LoginResult result);

	void onLoginFailed(LoginResult result);
}
