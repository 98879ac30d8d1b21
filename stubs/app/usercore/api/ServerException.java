package app.usercore.api;

/*
 * Stand-in for the usercore licence service's client (not to be had): the service refused a call
 * with its error code and message (codes -21 and -222: the login is no longer valid).
 */
public class ServerException extends Exception {
	public final int code;
	public final String message;

	public ServerException(int code, String message) {
		super(code + ": " + message);
		this.code = code;
		this.message = message;
	}
}
