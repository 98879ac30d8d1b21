package app.dict.render.block;

/**
 * A run of styled text (type BlockTypeText, or BlockTypePhonetic for a transcription).
 */
public class TextBlock extends Block {

	/** 1: a reference written as a plain span rather than a cross-reference span */
	public int spanKind;
	/** the headword a cross-reference points to, or null */
	public String linkTarget;

	public TextBlock() {
		super(BlockType.BlockTypeText);
	}

	public TextBlock(BlockType type, String text, int styleIndex) {
		super(type);
		this.text = text;
		this.length = text.length();
		this.styleIndex = styleIndex;
	}

	/** The tail of source from splitAt on; the caller shortens source itself. */
	public TextBlock(TextBlock source, int splitAt) {
		super(source.type);
		this.text = source.text.substring(splitAt);
		this.length = source.length - splitAt;
		this.styleIndex = source.styleIndex;
		this.reference = source.reference;
		this.presetWordStart = source.presetWordStart;
		this.keepTogether = source.keepTogether;
		this.inHighlight = source.inHighlight;
		this.spanKind = source.spanKind;
		this.linkTarget = source.linkTarget;
	}
}
