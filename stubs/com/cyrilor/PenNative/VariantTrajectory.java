// Stand-in for the handwriting library's written variant of a letter (the PenReader library,
// which can't be had): the path a pen takes to write it, and whether recognition uses it.
package com.cyrilor.PenNative;

public class VariantTrajectory {
    /** the variant's number among the letter's variants */
    public int index;
    /** the pen's points in drawing order, in the variant's own units (y grows downwards) */
    public int[] x;
    public int[] y;
    public boolean used;
}
