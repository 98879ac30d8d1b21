package com.torvibex.dictionary.fragment;

import android.content.Context;

/**
 * The app's test-mode preference screen (nothing opens it) and its switches (kept in the preferences
 * "test_mode"), off until set there.
 */
public class TestModePrefs extends android.preference.PreferenceFragment {

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return context.getSharedPreferences("test_mode", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}
}
