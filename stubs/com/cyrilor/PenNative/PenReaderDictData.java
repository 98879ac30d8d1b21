// Stand-in for the handwriting recogniser's dictionary data descriptor (the PenReader native
// library, which can't be had).
package com.cyrilor.PenNative;

/**
 * The recogniser's language file: its name, a second file for Pinyin, and whether it ships in the
 * app's assets.
 */
public class PenReaderDictData {
    public final String filename;
    public String filename_second;
    public final boolean in_assets;

    public PenReaderDictData(String filename, boolean in_assets) {
        this.filename = filename;
        this.in_assets = in_assets;
    }
}
