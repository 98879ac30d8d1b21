package vendor.sdk.core.news;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/*
 * Stand-in for the news service's server (it can't be had), run by the tests and the start command,
 * not by the app: serves the feed it is given at /feed on 127.0.0.1, on a free port, and points the
 * news SDK stand-in at itself (the system property NewsAds.BASE_URL_PROPERTY).
 */
public class NewsServer {

	public final HttpServer server;

	public NewsServer(final byte[] feed) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/feed", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, feed.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(feed);
			}
		});
		server.start();
		System.setProperty(NewsAds.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	public void stop() {
		server.stop(0);
	}
}
