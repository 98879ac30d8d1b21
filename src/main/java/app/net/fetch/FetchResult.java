package app.net.fetch;

/**
 * The outcome of a request: whether it reached the service, and the decoded reply.
 */
public class FetchResult {

	public enum ErrorKind {
		NO_ERROR,
		IO_ERROR,
		UNKNOWN
	}

	public ErrorKind error = ErrorKind.NO_ERROR;
	public Object payload;
}
