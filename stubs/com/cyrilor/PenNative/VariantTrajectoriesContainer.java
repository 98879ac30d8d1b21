// Stand-in for the handwriting library's holder of a letter's written variants (the PenReader
// library, which can't be had).
package com.cyrilor.PenNative;

public class VariantTrajectoriesContainer {
    public VariantTrajectory[] vtrs = new VariantTrajectory[0];
}
