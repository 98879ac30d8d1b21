// Stand-in for the handwriting library's candidate lattice (the PenReader library, which can't be
// had). The stand-in core gives one candidate only, so the lattice holds nothing.
package com.cyrilor.PenNative;

public class MegaGraphResult {
}
