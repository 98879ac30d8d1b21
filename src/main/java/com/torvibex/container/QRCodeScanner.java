package com.torvibex.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvibex.dictionary.LaunchApplication;

/**
 * Scans a registration code from a QR code. The scanning itself is done by a barcode scanner app
 * (the "SCAN" action); the code read comes back to the caller as "result_key".
 */
public class QRCodeScanner extends Activity {

	public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

	/** true when an app on the device can scan QR codes */
	public static boolean isSupported() {
		return new Intent(ACTION_SCAN).resolveActivity(LaunchApplication.instance.getPackageManager()) != null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			if (isSupported()) {
				startActivityForResult(new Intent(ACTION_SCAN).putExtra("SCAN_MODE", "QR_CODE_MODE"), 1);
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getStringExtra("SCAN_RESULT") != null) {
			setResult(RESULT_OK, new Intent().putExtra("result_key", data.getStringExtra("SCAN_RESULT")));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
