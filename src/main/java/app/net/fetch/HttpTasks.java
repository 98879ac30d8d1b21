package app.net.fetch;

import android.net.Uri;

import com.torvibex.dictionary.LaunchApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the serial service, whose address is the setting "serial_service_url" (default
 * preferences, else the string resource of that name). Without an address, or when the service
 * can't be reached, the result is IO_ERROR.
 */
public class HttpTasks {

	public static final String SERVICE_URL_KEY = "serial_service_url";

	public static String getServiceUrl() {
		final LaunchApplication application = LaunchApplication.instance;
		final int id = application.getResources().getIdentifier(SERVICE_URL_KEY, "string", application.getPackageName());
		final String fallback = id != 0 ? application.getString(id) : "";
		return app.catalog.AppUtils.getDefaultPreferences().getString(SERVICE_URL_KEY, fallback);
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
					final ByteArrayOutputStream out = new ByteArrayOutputStream();
					try (InputStream in = connection.getInputStream()) {
						final byte[] buffer = new byte[4096];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					}
					result.payload = BinaryDecoder.decode(out.toString("UTF-8"));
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
