package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;

import app.search.mode.SearchMode;

/**
 * The word list's saved search state (direction, list position, word and search mode) and the
 * article font settings, kept in the "dictionary" preferences and held here while the app runs.
 */
public class DictionaryStore {

	public static final String PREFS_NAME = "dictionary";

	/** the search direction: index of the word list in the dictionary's direction order */
	public static int direction;
	/** the saved position in the word list, or null */
	public static Integer index;
	/** the key of the dictionary a screen opens when it is given no word */
	public static int defaultKey;
	/** article font size, in points (AppSettings' default size until one is saved) */
	public static int fontSize = 16;
	/** percent of the article font that a style of relative size 1 takes */
	public static float sizeScale = 100f;
	/** true when the current product has bases to open */
	public static boolean hasBases;
	/** true once the current product's bases were found ready */
	public static boolean available;

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Reads the saved state; a key never saved leaves the default.
	 */
	public static void load(Context context) {
		final SharedPreferences prefs = getPreferences(context);
		direction = prefs.getInt("direction", 0);
		index = prefs.contains("index") ? Integer.valueOf(prefs.getInt("index", 0)) : null;
		fontSize = prefs.getInt("font_size", fontSize);
	}

	public static void save(Context context) {
		final SharedPreferences.Editor editor = getPreferences(context).edit().putInt("direction", direction);
		if (index == null)
			editor.remove("index");
		else
			editor.putInt("index", index);
		editor.apply();
	}

	public static void setWord(Context context, String word) {
		getPreferences(context).edit().putString("word", word).apply();
	}

	/**
	 * The saved search mode, or null when none was saved.
	 */
	public static SearchMode getSearchMode(Context context) {
		return SearchMode.fromKey(getPreferences(context).getString("mode", null), null);
	}

	public static void setSearchMode(Context context, SearchMode mode) {
		getPreferences(context).edit().putString("mode", mode.key).apply();
	}

	public static void setMigrationRequired(boolean required) {
		migrationRequired = required;
	}

	public static boolean migrationRequired;

	/** the language of the pictures a picture dictionary shows, as a language id */
	public static int pictureLanguage = -1;

	/** the search text, as last typed */
	public static String getQuery(Context context) {
		return getPreferences(context).getString("query", "");
	}

	public static void saveQuery(Context context, String query) {
		getPreferences(context).edit().putString("query", query).apply();
	}

	/**
	 * Forgets the list position and word saved for the last text: a new text was typed.
	 */
	public static void clearSearchState(Context context) {
		index = null;
		getPreferences(context).edit().remove("index").remove("word").apply();
	}

	/** the saved position in the word list, 0 when none is saved */
	public static int getStoredIndex() {
		return index != null ? index : 0;
	}

	/** the title of the tab a tabbed word list showed last, or null */
	public static String getSelectedTab(Context context) {
		return getPreferences(context).getString("selected_tab", null);
	}

	public static void setSelectedTab(Context context, String title) {
		getPreferences(context).edit().putString("selected_tab", title).apply();
	}

	/** writes the selection through at once, so a screen started next reads it */
	public static void notifySelectionChanged(Context context) {
		getPreferences(context).edit().commit();
	}

	/** word list text size in sp ("list_text_size"); 0 until the font settings read it */
	public static float listTextSize;

	/** The preference keys a brand keeps the word list's search state under (see AppSettings.createStoreFactory). */
	public interface Factory {
	}

	/** Search state kept under the given keys of the "dictionary" preferences. */
	public static class PrefsFactory implements Factory {
		public final String queryKey;
		public final String modeKey;
		public final String tabKey;

		public PrefsFactory(String queryKey, String modeKey, String tabKey) {
			this.queryKey = queryKey;
			this.modeKey = modeKey;
			this.tabKey = tabKey;
		}
	}

	/** the article switches' states as saved (see saveSwitches): 1 for a suppressed block kind; none saved gives none */
	public static int[] getDefaultSwitches() {
		final String saved = getPreferences(com.torvibex.dictionary.LaunchApplication.instance).getString("switches", "[]");
		try {
			final org.json.JSONArray array = new org.json.JSONArray(saved);
			final int[] states = new int[array.length()];
			for (int i = 0; i < states.length; i++)
				states[i] = array.optInt(i);
			return states;
		} catch (org.json.JSONException e) {
			return new int[0];
		}
	}

	/** keeps the article switches' states, a JSON array of 0 and 1 */
	public static void saveSwitches(String json) {
		getPreferences(com.torvibex.dictionary.LaunchApplication.instance).edit().putString("switches", json).apply();
	}

	// -- more members --
}
