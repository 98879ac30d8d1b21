package start;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part that a phone and its network give the app (not the app's code): free space on
 * the storage, a download server for the catalog's files, and the serial service and online sound
 * server stand-ins on this machine, each on 127.0.0.1 at a free port that the app's settings (system properties) point at.
 */
public final class Host {

	/** the files the download server gives, by the name the app asks for */
	static final Map<String, File> FILES = new HashMap<>();

	static {
		FILES.put("EnDeSound_1.0.sdc", new File("src/main/assets/EnDeSound.sdc"));
		// the demo base of the English-German product sold in the store
		FILES.put("EnDePlus_1.0_demo.sdc", new File("src/test/resources/downloads/EnDePlus_1.0_demo.sdc"));
		// the English handwriting data of the English-German sample
		FILES.put("PenEn_1.0.dat", new File("src/test/resources/downloads/PenEn_1.0.dat"));
		// the English base of the spelling product
		FILES.put("en_1.0.sdc", new File("src/test/resources/downloads/en_1.0.sdc"));
	}

	private static HttpServer downloads;
	/** while set, the download server answers only once it is counted down */
	private static volatile CountDownLatch held;

	/** a phone's storage, for every path of the host: 32 GB, 8 GB of them free */
	public static void giveFreeSpace() {
		ShadowStatFs.registerStats("/", 8 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
	}

	/** starts the download server once and points the app's downloads at it */
	public static synchronized void serveDownloads() throws IOException {
		held = null;
		if (downloads == null) {
			downloads = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			downloads.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					final CountDownLatch gate = held;
					try {
						if (gate != null)
							gate.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					final File file = FILES.get(exchange.getRequestURI().getPath().substring(1));
					if (file == null) {
						exchange.sendResponseHeaders(404, -1);
						exchange.close();
						return;
					}
					exchange.sendResponseHeaders(200, file.length());
					try (OutputStream out = exchange.getResponseBody()) {
						Files.copy(file.toPath(), out);
					}
				}
			});
			// a held answer keeps its own thread, not the server's
			downloads.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			downloads.start();
		}
		System.setProperty("downloader.base_url", "http://127.0.0.1:" + downloads.getAddress().getPort() + "/");
	}

	/** the download server holds its answers until the latch given is counted down */
	public static CountDownLatch holdDownloads() {
		held = new CountDownLatch(1);
		return held;
	}

	/** points the app's downloads at a port of this machine where no server listens */
	public static void serveNoDownloads() throws IOException {
		final int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		System.setProperty("downloader.base_url", "http://127.0.0.1:" + port + "/");
	}

	/** starts the serial service stand-in and points the app's setting "serial_service_url" at it */
	public static void startSerialService() throws IOException {
		System.setProperty(serialservice.SerialService.URL_PROPERTY, serialservice.SerialService.start());
	}

	/** starts the online sound server stand-in and points the app's setting "sound.base_url" at it */
	public static void startSoundServer() throws IOException {
		System.setProperty(soundserver.SoundServer.URL_PROPERTY, soundserver.SoundServer.start());
	}
}
