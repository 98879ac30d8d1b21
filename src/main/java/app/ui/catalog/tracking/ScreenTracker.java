package app.ui.catalog.tracking;

/**
 * Stand-in for the analytics service the app reported screen views to (not rebuilt here): it
 * keeps the last screen view instead of sending it.
 */
public class ScreenTracker {

	public enum Screen {
		WORDS
	}

	public static Screen lastScreen;
	public static String lastProductCode;

	public static void track(Screen screen, String productCode) {
		lastScreen = screen;
		lastProductCode = productCode;
	}
}
