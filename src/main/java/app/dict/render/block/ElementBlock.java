package app.dict.render.block;

/** Opens or closes a named element the engine passes through, e.g. an in-app key. */
public class ElementBlock extends Block {

	public final String tag;
	public final boolean closing;

	public ElementBlock(String tag, boolean closing) {
		super(BlockType.EBlockTypeElement);
		this.tag = tag;
		this.closing = closing;
	}
}
