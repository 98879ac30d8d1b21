/*
 * Whenever any shared preference changes, whatever its key, the pen reader view re-checks its
 * settings.
 */
package com.application.PenReaderInApp;

import android.content.SharedPreferences;

/**
 * A changed pen setting reaches the pad at once.
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	public PenReaderView penReaderView;

	public PreferenceChangeListener(PenReaderView penReaderView) {
		this.penReaderView = penReaderView;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The key is not looked at, so every change leads to the same full settings check.
		penReaderView.checkPenReaderSettings(null);
	}
}
