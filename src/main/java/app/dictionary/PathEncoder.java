package app.dictionary;

import android.util.Base64;

/**
 * Turns the bytes that name a dictionary entry into text that can be kept in preferences, and
 * back.
 */
public class PathEncoder {

    public static String encode(byte[] bytes) {
        return bytes != null ? Base64.encodeToString(bytes, Base64.NO_WRAP) : null;
    }

    /**
     * Null for null; text that is not Base64 throws IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        return text != null ? Base64.decode(text, Base64.NO_WRAP) : null;
    }
}
