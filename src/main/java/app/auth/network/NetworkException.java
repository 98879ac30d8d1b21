package app.auth.network;

/**
 * A request to the account service failed; code says why.
 */
public class NetworkException extends Exception {

    public final ErrorCode code;

    public NetworkException(ErrorCode code, Throwable cause) {
        super(code.name(), cause);
        this.code = code;
    }

    public NetworkException(ErrorCode code) {
        this(code, null);
    }
}
