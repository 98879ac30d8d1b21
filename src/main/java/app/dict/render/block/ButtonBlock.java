package app.dict.render.block;

/** A button of the article, known by its id (e.g. "sound_button", "wordforms_verb"). */
public class ButtonBlock extends Block {

	public final String buttonId;

	public ButtonBlock(String buttonId) {
		super(BlockType.EBlockTypeButton);
		this.buttonId = buttonId;
	}
}
