package app.catalog;

/**
 * Static helpers of the screens: layout, dialogs and navigation.
 */
public class AppUtils {

	// -- more members --
}
