package app.shared.dictionary;

import java.nio.charset.StandardCharsets;

/**
 * Text of a base's entries, which the engine hands over as UTF-8 bytes.
 */
public class TextDecoder {

    public static String decode(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
