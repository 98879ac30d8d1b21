package com.google.android.vending.licensing;

/*
 * Stand-in for the Google Play License Verification Library (com.google.android.vending.licensing;
 * not served by Maven Central): only the members the app calls. The obfuscator bound to the salt,
 * package and device id; the stand-in's policy stores no answers to hide with it.
 */
public class AESObfuscator implements Obfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
