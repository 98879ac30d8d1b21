// Stand-in for the handwriting recogniser's language table (the PenReader native library, which
// can't be had). The stand-in core (NativeFunctionsHolder) reads English only.
package com.cyrilor.PenNative;

/**
 * The languages the handwriting recogniser reads, by ISO code.
 */
public class PenReaderSupportedLangsClass {

    /** the recogniser's code of the language, or null when it doesn't read it */
    public static Integer getPenReaderCode(String isoCode) {
        if ("en".equals(isoCode)) {
            return (int) HardcodedConstants$crmLanguage.crmLanguageEnglish.getCode();
        }
        return null;
    }

    public static boolean isLanguageSupported(String isoCode) {
        return getPenReaderCode(isoCode) != null;
    }
}
