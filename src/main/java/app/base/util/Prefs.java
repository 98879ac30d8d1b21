package app.base.util;

import android.preference.PreferenceManager;

import com.torvibex.dictionary.LaunchApplication;

/** The settings the user chose, from the application's default preferences. */
public class Prefs {

	public static boolean getBoolean(String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(LaunchApplication.instance).getBoolean(key, defaultValue);
	}
}
