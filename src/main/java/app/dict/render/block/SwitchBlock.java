package app.dict.render.block;

/** A switch known by number (mode 1) or by name (mode 0). */
public class SwitchBlock extends SwitchBase {

	public int mode;
	public int number;
	public String name;

	public SwitchBlock(boolean closing) {
		super(BlockType.EBlockTypeSwitch, closing);
	}
}
