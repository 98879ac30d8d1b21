package app.auth.network;

import app.catalog.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * A reply of the account service: its HTTP status and body text. On a refusal the body is the
 * service's error key (ErrorMapper).
 */
public class ApiResponse {

    public final int code;
    public final String body;

    public ApiResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /**
     * The reason of a refusal: the mapped error key, else HTTP_ERROR.
     */
    public ErrorCode getErrorCode() {
        return body == null ? ErrorCode.HTTP_ERROR : ErrorMapper.mapErrorCode(body, ErrorCode.HTTP_ERROR);
    }

    /**
     * Reads the status and the whole body (the error stream on a refusal) while the connection is
     * open.
     */
    public static ApiResponse parse(HttpURLConnection connection) throws IOException {
        final int code = connection.getResponseCode();
        final InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        return new ApiResponse(code, in == null ? null : AppUtils.readStream(in));
    }
}
