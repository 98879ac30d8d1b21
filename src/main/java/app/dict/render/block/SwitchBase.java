package app.dict.render.block;

/** The opening or closing mark of a switch: a part of the article shown in one of several states. */
public class SwitchBase extends Block {

	public final boolean closing;

	public SwitchBase(BlockType type, boolean closing) {
		super(type);
		this.closing = closing;
	}
}
