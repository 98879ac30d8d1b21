package app.catalog;

/**
 * Where a downloaded base lies, and how it was found there.
 */
public class DownloadLocation {

	public final EngineState state;
	public final String path;

	public DownloadLocation(EngineState state, String path) {
		this.state = state;
		this.path = path;
	}
}
