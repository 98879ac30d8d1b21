package app.catalog;

/**
 * How a purchase or a serial check ended.
 */
public enum ResultType {
	SUCCESS,
	ERROR,
	CANCELED
}
