package app.dict.render.block;

/** Opens or closes one state of the switch or control it belongs to. */
public class SwitchStateBlock extends Block {

	public final boolean closing;
	public final Block switchBlock;

	public SwitchStateBlock(Block switchBlock, boolean closing) {
		super(BlockType.EBlockTypeSwitchState);
		this.switchBlock = switchBlock;
		this.closing = closing;
	}
}
