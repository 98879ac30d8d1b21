package app.dict.render.block;

/** A sound of the article: its address and the id the engine knows it by. */
public class SoundBlock extends Block {

	public String url;
	public String soundId;
	/** the variety of the language the sound is in, e.g. "enUS" */
	public String dialect;
	public boolean played;

	public SoundBlock(String url, String soundId) {
		super(BlockType.EBlockTypeSound);
		this.url = url;
		this.soundId = soundId;
	}
}
