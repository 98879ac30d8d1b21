package app.login.eac;

import app.login.eac.model.Entitlement;

import java.util.Map;

/**
 * The outcome of a login: the error (and its message, null when none), the active entitlements by
 * service product id, the others, and the user name it was made with.
 */
public class LoginResult {
	public final Exception exception;
	public final String errorMessage;
	public final Map<String, Entitlement> newEntitlements;
	public final Map<String, Entitlement> allEntitlements;
	public final String userLogin;

	public LoginResult(Exception exception, String errorMessage, Map<String, Entitlement> newEntitlements,
			Map<String, Entitlement> allEntitlements, String userLogin) {
		this.exception = exception;
		this.errorMessage = errorMessage;
		this.newEntitlements = newEntitlements;
		this.allEntitlements = allEntitlements;
		this.userLogin = userLogin;
	}
}
