package com.google.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/*
 * Stand-in for the Google Play License Verification Library (com.google.android.vending.licensing;
 * not served by Maven Central): only the members the app calls. Keeps the salt, package and device id the answers are
 * bound to; the answers are stored encoded with them.
 */
public class AESObfuscator implements Obfuscator {
	private final String binding;

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		this.binding = Base64.encodeToString(salt, Base64.NO_WRAP) + applicationId + deviceId;
	}

	@Override
	public String obfuscate(String original, String key) {
		return original == null ? null : Base64.encodeToString((binding + key + original).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	@Override
	public String unobfuscate(String obfuscated, String key) {
		final String text = new String(Base64.decode(obfuscated, Base64.NO_WRAP), StandardCharsets.UTF_8);
		return text.startsWith(binding + key) ? text.substring((binding + key).length()) : null;
	}
}
