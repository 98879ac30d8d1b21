package com.torvibex.dictionary.fragment;

import android.content.Context;

/**
 * The switches of the app's test mode (kept in the preferences "test_mode"), off until set there.
 */
public class TestModePrefs {

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return context.getSharedPreferences("test_mode", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}
}
