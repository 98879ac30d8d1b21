// Stand-in for the handwriting recogniser's dictionary data descriptor (the PenReader native
// library, which can't be had).
package com.cyrilor.PenNative;

/**
 * The recogniser's language file: its name, and whether it ships in the app's assets.
 */
public class PenReaderDictData {
    public final String fileName;
    public final boolean inAssets;

    public PenReaderDictData(String fileName, boolean inAssets) {
        this.fileName = fileName;
        this.inAssets = inAssets;
    }
}
