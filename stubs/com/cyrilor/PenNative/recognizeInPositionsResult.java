// Stand-in for the handwriting library's per-position result (the PenReader library, which can't
// be had). Nothing reads one; the type only has to exist.
package com.cyrilor.PenNative;

public class recognizeInPositionsResult {
}
