package com.google.android.vending.licensing;

/*
 * Stand-in for the Google Play License Verification Library (com.google.android.vending.licensing;
 * not served by Maven Central): only the members the app calls. The outcome of a licence check.
 */
public interface LicenseCheckerCallback {
	int ERROR_NOT_MARKET_MANAGED = 3;

	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
