package app.news;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's registration with the news service: the targeting it is registered with (the products
 * and their flags, "PRCS" of the NEWS_TARGETING preferences) is kept under "registered_prcs".
 */
public class NewsRegistration {

	public static NewsRegistration instance;

	public static NewsRegistration getInstance() {
		if (instance == null) {
			instance = new NewsRegistration();
		}
		return instance;
	}

	/**
	 * Registers again with the current targeting.
	 */
	public void reRegister(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("NEWS_TARGETING", Context.MODE_PRIVATE);
		prefs.edit().putString("registered_prcs", prefs.getString("PRCS", null)).apply();
	}
}
