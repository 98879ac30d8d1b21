package app.dict.render;

/** Where a renderer writes an article's markup. */
public class StyleOutput {

	public final StringBuilder buffer = new StringBuilder();

	@Override
	public String toString() {
		return buffer.toString();
	}
}
