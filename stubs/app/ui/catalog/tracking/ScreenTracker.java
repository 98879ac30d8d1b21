package app.ui.catalog.tracking;

/**
 * Stand-in for the analytics service the app reported screen views to (not rebuilt here): it
 * drops the screen view instead of sending it.
 */
public class ScreenTracker {

	public enum Screen {
		WORDS
	}

	public static void track(Screen screen, String productCode) {
	}
}
