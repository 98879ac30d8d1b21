package app.dict.render.block;

/** A piece of information the engine passes to the application rather than to the page. */
public class InfoBlock extends Block {

	public InfoBlock(String text) {
		super(BlockType.EBlockTypeInfo);
		this.text = text;
	}
}
