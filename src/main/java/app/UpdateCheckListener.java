package app;

/**
 * Run by Utils.validateDictionary for a downloaded base this version of the app cannot read: marks
 * that one was found, so DictionaryBranding.checkDictionaryUpdates asks for a new download.
 */
public class UpdateCheckListener implements Runnable {

    public final DictionaryBranding settings;
    public final boolean[] found;

    public UpdateCheckListener(DictionaryBranding settings, boolean[] found) {
        this.settings = settings;
        this.found = found;
    }

    @Override
    public void run() {
        found[0] = true;
    }
}
