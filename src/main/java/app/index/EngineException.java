package app.index;

/** A failure of an engine (dictionary, morphology or sound), with the engine's error code. */
public class EngineException extends Exception {

	public final int code;

	public EngineException(int code) {
		super("engine error " + code);
		this.code = code;
	}
}
