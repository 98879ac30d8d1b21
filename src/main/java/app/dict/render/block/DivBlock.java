package app.dict.render.block;

/** Opens or closes a division of the article (a header, a sense, an example). */
public class DivBlock extends Block {

	public final boolean closing;
	/** the division's class, e.g. "sense" */
	public final String name;

	public DivBlock(String name, boolean closing) {
		super(BlockType.EBlockTypeDiv);
		this.name = name;
		this.closing = closing;
	}
}
