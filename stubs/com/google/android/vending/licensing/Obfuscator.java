package com.google.android.vending.licensing;

/*
 * Stand-in for the Google Play License Verification Library (com.google.android.vending.licensing;
 * not served by Maven Central): only the members the app calls. Hides the stored licence answers.
 */
public interface Obfuscator {
	String obfuscate(String original, String key);

	String unobfuscate(String obfuscated, String key);
}
