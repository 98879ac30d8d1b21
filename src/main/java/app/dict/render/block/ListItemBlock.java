package app.dict.render.block;

/** Opens or closes an item of a list. */
public class ListItemBlock extends Block {

	public final boolean closing;

	public ListItemBlock(boolean closing) {
		super(BlockType.EBlockLi);
		this.closing = closing;
	}
}
