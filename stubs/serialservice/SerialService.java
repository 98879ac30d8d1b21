package serialservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/*
 * Stand-in for the serial service (the licence server that checks registration codes; it can't be
 * had here): a small HTTP server on 127.0.0.1 that answers every check as the service answers a
 * code it doesn't know, in the reply format app.net.fetch.BinaryDecoder reads ("status=INVALID_SERIAL").
 * It refuses every code. The host starts it and points the app's setting "serial_service_url" (the
 * system property of that name) at the address start() gives.
 */
public class SerialService {

	public static final String URL_PROPERTY = "serial_service_url";

	private static HttpServer server;

	/** starts the service once, on a free port of this machine; its address */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					final byte[] reply = "status=INVALID_SERIAL\n".getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
					exchange.sendResponseHeaders(200, reply.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(reply);
					}
				}
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/check";
	}
}
