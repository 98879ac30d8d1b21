package app.base.util;

import app.catalog.AppUtils;

/** The settings the user chose, from the application's default preferences. */
public class Prefs {

	public static boolean getBoolean(String key, boolean defaultValue) {
		return AppUtils.getDefaultPreferences().getBoolean(key, defaultValue);
	}
}
