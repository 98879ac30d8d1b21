package com.google.android.vending.licensing;

import android.content.Context;

/*
 * Stand-in for the Google Play License Verification Library (com.google.android.vending.licensing;
 * not served by Maven Central): only the members the app calls. The policy that follows the licence server's answer; with
 * no answer it allows nothing.
 */
public class ServerManagedPolicy implements Policy {
	private int lastResponse = RETRY;

	public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
	}

	public void processServerResponse(int response) {
		lastResponse = response;
	}

	@Override
	public boolean allowAccess() {
		return lastResponse == LICENSED;
	}
}
