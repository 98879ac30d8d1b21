package com.google.android.vending.licensing;

/*
 * Stand-in for the Google Play License Verification Library (com.google.android.vending.licensing;
 * not served by Maven Central): only the members the app calls. Hides the stored licence answers;
 * the stand-in's policy stores none, so nothing is asked of it.
 */
public interface Obfuscator {
}
