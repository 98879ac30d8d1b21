/*
 * Runs a Dictionary's loadData and initialize together under a lock on that dictionary, so code
 * synchronizing on it never sees data loaded but not yet initialized.
 */
package app.dictionary;

import com.evrivo.core.Dictionary;

/**
 * Passes data to a dictionary and initializes it while holding the dictionary's lock
 */
public class DictionaryTask implements Runnable {

    public final Dictionary dictionary;
    public final byte[] data;
    public final int offset;
    public final int length;

    public DictionaryTask(DialogLauncher host, Dictionary dict, byte[] data, int offset, int length) {
        dictionary = dict;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public void run() {
        synchronized (dictionary) {
            if (data != null) {
                // loadData gets the whole array; offset and length are passed only to initialize.
                dictionary.loadData(data, data.length);
            }
            dictionary.initialize(offset, length);
        }
    }
}
