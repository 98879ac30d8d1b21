package vendor.sdk.core.news;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * Stand-in for the news SDK (the SDK and its server can't be had): a small working client. init
 * takes the app's host and registers the notification channel of the news; loadFeed fetches the news
 * feed with an HTTP GET from the address the system property BASE_URL_PROPERTY names (a local
 * server in the tests and the start command), asking for the host's publisher, targeting and
 * language. The feed is JSON: {"items": [{"id", "date", "title", "text"}, ...]}, newest first.
 */
public class NewsAds {

	public static final String BASE_URL_PROPERTY = "news.base_url";

	/** the kinds of the SDK's messages; news are the one kind there is */
	public enum AdsType {
		NEWS
	}

	public static NewsHost host;

	public static void init(Context context, NewsHost newsHost) {
		if (!newsHost.isSupported())
			return;
		host = newsHost;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.createNotificationChannel(newsHost.getChannelFactory().createChannel(AdsType.NEWS));
	}

	/**
	 * The items of the news feed, newest first; throws IOException when the server can't be reached
	 * or answers otherwise than with a feed.
	 */
	public static JSONArray loadFeed() throws IOException {
		final String base = System.getProperty(BASE_URL_PROPERTY);
		if (host == null || base == null)
			throw new IOException("no news service");
		final Uri.Builder address = Uri.parse(base).buildUpon().appendPath("feed")
				.appendQueryParameter("publisher", host.getPublisherId())
				.appendQueryParameter("lang", host.getBannerText(NewsBannerType.LANGUAGE));
		if (host.getTargetingCode() != null)
			address.appendQueryParameter("targeting", host.getTargetingCode());
		final HttpURLConnection connection = (HttpURLConnection) new URL(address.build().toString()).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("news service answered " + connection.getResponseCode());
			final ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				final byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; )
					body.write(buffer, 0, n);
			}
			return new JSONObject(body.toString("UTF-8")).getJSONArray("items");
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			connection.disconnect();
		}
	}
}
