package app.dict.render.block;

/** Opens or closes a part of the article the reader can hide. */
public class HideBlock extends Block {

	/** whether hideable parts are shown */
	public enum State {
		Open,
		Close
	}

	public final boolean closing;

	public HideBlock(boolean closing) {
		super(BlockType.EBlockTypeHide);
		this.closing = closing;
	}
}
