package app.net.fetch;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * How the serial service takes the values that identify the device and the serial: URL-safe
 * Base64 of their UTF-8 bytes.
 */
public class Encoding {
	public static String encode(String value) {
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
