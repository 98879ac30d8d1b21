package app.engine.core;

import android.content.SharedPreferences;

import app.catalog.PrefStore;
import app.dict.render.block.HideBlock;

/**
 * The reader's hide-block choices, kept in the "hb" preferences: which kinds of article parts the
 * reader hides, and whether they are hidden (collapsed, as they start) or shown (expanded, from
 * the article's menu).
 */
public class HideBlocks {

	public static final String KEY_COLLAPSED = "collapsed";
	public static final String KEY_HIDDEN = "hidden_";

	public static SharedPreferences prefs() {
		return PrefStore.HideBlocks.prefs();
	}

	public static HideBlock.State getState() {
		return prefs().getBoolean(KEY_COLLAPSED, true) ? HideBlock.State.Close : HideBlock.State.Open;
	}

	public static void setCollapsed(boolean collapsed) {
		prefs().edit().putBoolean(KEY_COLLAPSED, collapsed).apply();
	}

	/** the kind of article part (its division name) is left out of articles: hidden, and collapsed */
	public static boolean isHidden(String name) {
		return isChosen(name) && getState() == HideBlock.State.Close;
	}

	/** the reader hides the kind of article part (its division name) */
	public static boolean isChosen(String name) {
		return name != null && prefs().getBoolean(KEY_HIDDEN + name, false);
	}

	public static void setHidden(String name, boolean hidden) {
		prefs().edit().putBoolean(KEY_HIDDEN + name, hidden).apply();
	}
}
