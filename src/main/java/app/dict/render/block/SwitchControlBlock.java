package app.dict.render.block;

import java.util.ArrayList;
import java.util.List;

/** A control that switches the states of the switches it names. */
public class SwitchControlBlock extends SwitchBase {

	public int id;
	public final List<String> names = new ArrayList<>();

	public SwitchControlBlock(boolean closing) {
		super(BlockType.EBlockTypeSwitchControl, closing);
	}
}
