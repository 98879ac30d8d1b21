package app.net.fetch;

import android.net.Uri;


import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the serial service, whose address is the setting "serial_service_url" (default
 * preferences, else the string resource of that name, else the system property of that name).
 * Without an address, or when the service can't be reached, the result is IO_ERROR.
 */
public class HttpTasks {

	public static final String SERVICE_URL_KEY = "serial_service_url";

	public static String getServiceUrl() {
		final String url = app.catalog.AppUtils.getSetting(SERVICE_URL_KEY);
		return url.isEmpty() ? System.getProperty(SERVICE_URL_KEY, "") : url;
	}

	public class Sender {

		public FetchResult execute(FetchRequest request) {
			final FetchResult result = new FetchResult();
			final String service = getServiceUrl();
			if (service == null || service.isEmpty()) {
				result.error = FetchResult.ErrorKind.IO_ERROR;
				return result;
			}
			final Uri.Builder uri = Uri.parse(service).buildUpon();
			for (String[] param : request.params) {
				uri.appendQueryParameter(param[0], param[1]);
			}
			try {
				final HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(20000);
				try {
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						result.error = FetchResult.ErrorKind.UNKNOWN;
						return result;
					}
					result.payload = BinaryDecoder.decode(app.catalog.AppUtils.readStream(connection.getInputStream()));
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				result.error = FetchResult.ErrorKind.IO_ERROR;
			}
			return result;
		}
	}
}
