package app.login.eac.model;

/**
 * The account service knows no such user name and password.
 */
public class InvalidCredentialsException extends Exception {
	public InvalidCredentialsException(String message) {
		super(message);
	}
}
