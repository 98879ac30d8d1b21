package app;

import com.evrivo.core.Dictionary;

/**
 * The loader DictionaryBranding gives its bases on Android 6 and older (see
 * DictionaryBranding.createLegacyLoader).
 */
public class LegacyDictionaryLoader implements Dictionary.LegacyLoader {

    public final DictionaryBranding settings;

    public LegacyDictionaryLoader(DictionaryBranding settings) {
        this.settings = settings;
    }
}
