// Stand-in for the handwriting recogniser's language table (the PenReader native library, which
// can't be had). Without the recogniser no language can be written, so none is supported and the
// app shows no handwriting button.
package com.cyrilor.PenNative;

/**
 * The languages the handwriting recogniser reads.
 */
public class PenReaderSupportedLangsClass {

    public static boolean isLanguageSupported(String isoCode) {
        return false;
    }
}
