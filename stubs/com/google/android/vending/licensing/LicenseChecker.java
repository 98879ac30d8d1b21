package com.google.android.vending.licensing;

import android.content.Context;

/*
 * Stand-in for the Google Play License Verification Library (com.google.android.vending.licensing;
 * not served by Maven Central): only the members the app calls. The check: there is no licence server here, so every
 * check is refused (NOT_LICENSED) the way the server refuses an unlicensed app.
 */
public class LicenseChecker {
	public final Policy policy;

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
		this.policy = policy;
	}

	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(Policy.NOT_LICENSED);
	}

	public synchronized void onDestroy() {
	}
}
