package app.auth.network;

/**
 * The credentials of an account login can't be prepared (a bad sandbox salt, no hash algorithm).
 */
public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
