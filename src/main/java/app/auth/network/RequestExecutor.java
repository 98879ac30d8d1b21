/*
 * Sends an ApiRequest over HTTPS and hands the open connection to ApiResponse.parse. The request's
 * params become request headers, and an assigned SSLSocketFactory is used in place of the default.
 * I/O failures are wrapped in NetworkException with an error code.
 */
package app.auth.network;

import app.auth.ConnectionSettings;
import app.ivs.config.ConnectionConfig;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class RequestExecutor {
    public ConnectionSettings context;
    public SSLSocketFactory sslSocketFactory;

    public RequestExecutor(ConnectionSettings context) {
        this.context = context;
    }

    public final void applyHeaders(ApiRequest request, URLConnection connection) {
        Map<String, String> params = request.params;
        if (params != null) {
            for(Map.Entry<String, String> header : params.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // Set after the params so it overrides any Accept-Encoding they carry, asking for an
        // uncompressed body.
        connection.setRequestProperty("Accept-Encoding", "identity");
    }

    public ApiResponse execute(ApiRequest request) throws NetworkException {
        HttpsURLConnection connection = null;
        try {
            URL url = request.url;
            // Request URLs must be https, because the connection is cast to HttpsURLConnection.
            connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestMethod(request.method.name());

            connection.setSSLSocketFactory(sslSocketFactory != null ? sslSocketFactory : (SSLSocketFactory) SSLSocketFactory.getDefault());
            applyHeaders(request, connection);

            ((ConnectionConfig) context).getConnectTimeout();
            connection.setConnectTimeout(5000);
            ((ConnectionConfig) context).getReadTimeout();
            connection.setReadTimeout(20000);

            return ApiResponse.parse(connection);

        } catch(ProtocolException e) {
            // ProtocolException extends IOException, so it has to be caught first to get its own
            // error code.
            throw new NetworkException(ErrorCode.PROTOCOL_ERROR, e);
        } catch(IOException e) {
            throw new NetworkException(ErrorCode.HTTP_DATA_ERROR, e);

        } finally {
            // The connection is closed after parse returns, so the response must be fully read
            // inside parse.
            if(connection != null) {
                connection.disconnect();
            }
        }
    }

}
