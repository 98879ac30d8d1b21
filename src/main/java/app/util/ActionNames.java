package app.util;

import android.content.SharedPreferences;

/**
 * String helpers: intent action names, concatenation, and single preference writes.
 */
public class ActionNames {

	/**
	 * The action name of a class: its full name followed by the suffix.
	 */
	public static String actionName(Class<?> owner, String suffix) {
		return owner.getName() + suffix;
	}

	public static String concat(String... parts) {
		final StringBuilder sb = new StringBuilder();
		for (String part : parts)
			sb.append(part);
		return sb.toString();
	}

	public static StringBuilder newBuilder(String start) {
		return new StringBuilder(start);
	}

	/**
	 * Stores the value under the key; a null value removes the key.
	 */
	public static void putPref(SharedPreferences prefs, String key, String value) {
		if (value == null)
			prefs.edit().remove(key).apply();
		else
			prefs.edit().putString(key, value).apply();
	}

	/**
	 * The builder's text followed by the map's entries as "key=value" separated by ", ", then the end.
	 */
	public static String joinMap(StringBuilder sb, java.util.Map<String, String> map, String end) {
		if (map != null) {
			String separator = " ";
			for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
				sb.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
				separator = ", ";
			}
		}
		return sb.append(end).toString();
	}
}
