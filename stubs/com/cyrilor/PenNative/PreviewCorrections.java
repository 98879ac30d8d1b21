// Stand-in for the handwriting library's preview corrections (the PenReader library, which can't
// be had): per stroke a shift and a slope, and the baselines measured from the first stroke's top.
package com.cyrilor.PenNative;

public class PreviewCorrections {
    public int[] addx;
    public int[] addy;
    public float[] tg;
    public float blyp;
    public float blyd;
    public boolean baselines_undefined;
}
