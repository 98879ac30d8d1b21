package app.catalog;

/**
 * How a downloaded base was found: NORMAL under its own name on a storage volume, UPDATE at the
 * path an older version of the app stored.
 */
public enum EngineState {
	NORMAL,
	UPDATE
}
