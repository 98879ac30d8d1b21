package soundserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the online sound server (the service that streams a word's sound from a sound base
 * the device lacks; it can't be had here): a small HTTP server on 127.0.0.1. It answers the app's
 * GET (protocol, base_id, base_version, sound_text, imei and checksum, the MD5 of the others joined
 * by "::", as sound.request.SoundPlayer sends them) with the word's sound from the sound base of
 * that id, as a WAV file (16-bit PCM, mono, at the base's rate). A word the base has no sound for,
 * or a base it doesn't hold, gets 404, and a checksum that doesn't match 400, each with the error
 * in the XML the app reads ("<error>"). Its one sound base is the sample's, EnDeSound
 * (src/main/assets/EnDeSound.sdc, the engine stand-in's format: a text header whose entries are
 * "word TAB offset TAB length" up to "@end", then the PCM). The host starts it and points the
 * app's setting "sound.base_url" (the system property) at the address start() gives.
 */
public class SoundServer {

	public static final String URL_PROPERTY = "sound.base_url";

	/** the sound bases the server holds, by id */
	static final Map<String, File> BASES = new HashMap<>();

	static {
		BASES.put("EnDeSound", new File("src/main/assets/EnDeSound.sdc"));
	}

	private static HttpServer server;

	/** starts the server once, on a free port of this machine; its address */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					answer(exchange);
				}
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/slovosound";
	}

	static void answer(HttpExchange exchange) throws IOException {
		final Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		final String text = query.get("sound_text");
		final File base = BASES.get(query.get("base_id"));
		if (!checksum(query).equalsIgnoreCase(String.valueOf(query.get("checksum")))) {
			reply(exchange, 400, "text/xml", error("The request's checksum doesn't match."));
		} else if (base == null) {
			reply(exchange, 404, "text/xml", error("No sound base " + query.get("base_id") + "."));
		} else {
			final byte[] wav = findSound(base, text);
			if (wav == null) {
				reply(exchange, 404, "text/xml", error("No sound for \"" + text + "\"."));
			} else {
				reply(exchange, 200, "audio/wav", wav);
			}
		}
	}

	/** the MD5 of the request's values joined by "::", in upper-case hex */
	static String checksum(Map<String, String> query) {
		final String joined = query.get("protocol") + "::" + query.get("base_id") + "::" + query.get("base_version")
				+ "::" + query.get("sound_text") + "::" + query.get("imei");
		try {
			final StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(joined.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** the word's sound in the base (a WAV file), or null where it has none */
	static byte[] findSound(File base, String text) throws IOException {
		final byte[] data = Files.readAllBytes(base.toPath());
		final String header = new String(data, StandardCharsets.ISO_8859_1);
		final int end = header.indexOf("\n@end\n");
		int rate = 0;
		for (String line : new String(data, 0, end, StandardCharsets.UTF_8).split("\n")) {
			final String[] cells = line.split("\t");
			if (cells[0].equals("@sound")) {
				rate = Integer.parseInt(cells[1]);
			} else if (!cells[0].startsWith("@") && cells.length >= 3 && cells[0].equalsIgnoreCase(text)) {
				final int start = end + "\n@end\n".length() + Integer.parseInt(cells[1]);
				return wav(Arrays.copyOfRange(data, start, start + Integer.parseInt(cells[2])), rate);
			}
		}
		return null;
	}

	/** 16-bit mono PCM in a WAV file */
	static byte[] wav(byte[] pcm, int rate) {
		final ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length).put("WAVE".getBytes(StandardCharsets.US_ASCII));
		wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
		wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length).put(pcm);
		return wav.array();
	}

	static byte[] error(String message) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><response><error>" + message.replace("&", "&amp;")
				.replace("<", "&lt;") + "</error></response>").getBytes(StandardCharsets.UTF_8);
	}

	static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
		final Map<String, String> query = new HashMap<>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			final int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
