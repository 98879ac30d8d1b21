package app.index;

/** An engine's index (a base it opened) can't be opened or used. */
public class IndexException extends EngineException {

	public IndexException(int code) {
		super(code);
	}
}
