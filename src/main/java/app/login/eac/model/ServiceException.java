package app.login.eac.model;

/**
 * The account service answered with a fault.
 */
public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}
}
