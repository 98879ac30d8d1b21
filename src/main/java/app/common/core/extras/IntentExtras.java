package app.common.core.extras;

/**
 * Names of the extras that screens pass to each other.
 */
public class IntentExtras {
	/** code of the product a screen opens */
	public static final String EXTRA_PRODUCT = "extra_product";
	/** set when the app was started from a home screen shortcut */
	public static final String EXTRA_FROM_SHORTCUT = "extra_from_shortcut";
	/** set when a screen was opened from a snackbar */
	public static final String EXTRA_FROM_SNACKBAR = "extra_from_snackbar";
}
