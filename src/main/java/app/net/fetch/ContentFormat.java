package app.net.fetch;

/**
 * The version of the serial service's protocol: V3, V4, V5 are protocols 3, 4, 5.
 */
public enum ContentFormat {
	V3,
	V4,
	V5
}
