/*
 * Serves named images over HTTP on the loopback address, with one server per commitTimer provider.
 * getServer binds a new server on the next counter port and schedules a ConnectionHandler; each
 * run of the handler accepts one connection, parses the GET path and streams the matching content
 * from the provider. getUriFor must be called before a request arrives, since it registers the
 * alias that writeFile looks up. closeAll shuts every server down and empties the registry.
 */
package app.dictionary;

import android.net.Uri;

import app.common.util.DigestStream;

import com.evrivo.jni.engine.TMetadataExtKey;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalMediaServer implements Closeable {

	public static final HashMap<commitTimer,LocalMediaServer> servers = new HashMap<>();
	/**
	 * The first server gets port 4001; closeAll steps the counter back by one for each server it
	 * closes.
	 */
	public static final AtomicInteger connectionCounter = new AtomicInteger(4000);
	public final int port;
	public final ServerSocketChannel channel;
	public final ScheduledExecutorService executor;
	public final commitTimer provider;

	public final ConcurrentHashMap<String,String> namesByPath =
				new ConcurrentHashMap<String,String>();


	public LocalMediaServer(ServerSocketChannel channel, commitTimer provider) {
		this.provider = provider;
		executor = Executors.newScheduledThreadPool(
				provider.isParallel() ? Runtime.getRuntime().availableProcessors() : 1
		);
		port = connectionCounter.incrementAndGet();
		this.channel = channel;
	}

	/**
	 *
	 * Registers an alias in this server, this alias maps to the actual path
	 * which is suitable for {@link commitTimer}
	 */
	public Uri getUriFor(TMetadataExtKey data) {
		final String imageName = data.getName();
		// Example: the name "cat" maps "/cat.jpg" to "cat", and the URI built has host localhost,
		// this server's port and the path /cat.jpg.
		namesByPath.put('/'+imageName+".jpg", imageName);
		return new Uri.Builder()
				.scheme("http")
				.encodedAuthority("localhost:"+port)
				.appendEncodedPath(imageName+".jpg")
				.build();
	}

	/**
	 * Stops the executor as well as closing the channel; close only closes the channel.
	 */
	public final void shutdown() {
		executor.shutdown();
		try {
			channel.close();
		} catch (IOException ignored){}
	}

	public static synchronized void closeAll() {
		ArrayList<LocalMediaServer> list = new ArrayList<LocalMediaServer>(servers.values());
		for (LocalMediaServer server : list) {
			server.shutdown();
			connectionCounter.decrementAndGet();
		}
		servers.clear();
	}

	public static synchronized LocalMediaServer getServer(commitTimer provider) {
		LocalMediaServer server = servers.get(provider);
		if (server == null) {
			// every attempt takes the next port until one can be bound
			do {
				server = null;
				LocalMediaServer socketActual = null;
				try {
					ServerSocketChannel channelActual =
							ServerSocketChannel.open();
					socketActual =
							new LocalMediaServer(channelActual, provider);
					// If opening or binding fails, the half-made server is shut down and the loop
					// retries on the next port, with no limit on attempts.
					socketActual.channel.socket().bind(
							new InetSocketAddress(InetAddress.getLoopbackAddress(), socketActual.port)
					);
					server = socketActual;
				} catch (IOException e) {
					if (socketActual != null) {
						socketActual.shutdown();
					}
				}
			} while (server == null);
			// Each run starts 1 ms after the previous one ends, so connections are handled one
			// after another; between them, accept blocks, because the channel is left in blocking
			// mode.
			server.executor.scheduleWithFixedDelay(server.new ConnectionHandler(), 0, 1, TimeUnit.MILLISECONDS);
			servers.put(provider, server);
		}
		return server;
	}

	@Override
	public void close() throws IOException {
		channel.close();
	}

	public static CharSequence subSequence(CharSequence seq, int start, int end) {
		return seq.subSequence(start, end);
	}

	public class ConnectionHandler implements Runnable {

		public final CharsetDecoder decoder = Charset.forName("US-ASCII").newDecoder();
		public final CharsetEncoder encoder = Charset.forName("US-ASCII").newEncoder();

		public ConnectionHandler() {}

		public void writeError(SocketChannel connection, int code) throws IOException {
			connection.write(encoder.encode(
							CharBuffer.wrap("HTTP/1.0 " + code + " ERR" + "\n" + '\n')
			));
		}

		public void writeFile(SocketChannel connection, String path) throws IOException {
			// Only paths registered by getUriFor are served; an unknown path, or a null stream
			// from the provider, gets a 404.
			final String actual = namesByPath.get(path);
			if (actual == null) {
				writeError(connection, 404);
				return;
			}
			InputStream source = provider.openStream(actual);

			if (source == null) {
				writeError(connection, 404);
				return;
			}

			try {
				// Content-Length is whatever available() reports before any byte is read; the body
				// then goes out in 8192-byte pieces, each also written to the DigestStream.
				final int length = source.available();
				final String mimeType = provider.getMimeType();
				connection.write(encoder.encode(CharBuffer.wrap(
						"HTTP/1.0 200 OK" + '\n'
								+ "Content-Length: " + length + '\n'
								+ "Content-Type: " + mimeType + '\n'
								+ '\n'
				)));

				byte[] buffer = new byte[8192];
				DigestStream validator = new DigestStream();
				int bytesRead;
				while ((bytesRead = source.read(buffer)) != -1) {
					connection.write(ByteBuffer.wrap(buffer, 0, bytesRead));
					validator.write(buffer, 0, bytesRead);
				}
				validator.close();
			} finally {
				source.close();
			}
		}

		@Override
		public void run() {
			final SocketChannel connection;
			try {
				// A failed accept shuts the whole server down, which ends its scheduled runs.
				connection = channel.accept();
			} catch (IOException e) {
				shutdown();
				return;
			}

			final ByteBuffer buffer = ByteBuffer.allocate(1024);
			String requestedPath = null;
			try {
				// Reads chunks of up to 1024 bytes until a path is found or the client closes.
				// Each chunk is decoded on its own, and a chunk not starting with "GET" is
				// answered with 404. Example: "GET /cat.jpg HTTP/1.0" gives the path "/cat.jpg".
				while (requestedPath == null && connection.read(buffer) != -1) {
					buffer.flip();
					final CharBuffer str = decoder.decode(buffer);
					buffer.clear();
					if (str.length() >= 4 && subSequence(str, 0, 3).toString().equals("GET")) {
						int end = 4;
						while (end < str.length() && !Character.isWhitespace(str.charAt(end))) {
							end++;
						}
						requestedPath = subSequence(str, 4, end).toString();
						writeFile(connection, requestedPath);
					} else {
						writeError(connection, 404);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Each connection carries a single request and is closed once a file or an error
				// has been written.
				try {
					connection.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
