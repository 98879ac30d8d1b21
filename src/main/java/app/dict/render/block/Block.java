package app.dict.render.block;

/**
 * One piece of an article as the engine sends it: a run of text with a style, or the opening or
 * closing mark of a structure (division, list item, switch, link, sound). Blocks are chained in
 * document order through prev and next.
 */
public class Block {

	/** The kinds of blocks; the ordinals are fixed (0 text, 1 phonetic, 9 division). */
	public enum BlockType {
		BlockTypeText,
		BlockTypePhonetic,
		EBlockTypeLabel,
		EBlockTypeLink,
		EBlockTypeSound,
		EBlockTypeImage,
		EBlockTypeSwitch,
		EBlockTypeSwitchControl,
		EBlockTypeSwitchState,
		EBlockTypeDiv,
		EBlockLi,
		EBlockTypeElement,
		EBlockTypeInfo,
		EBlockTypeButton,
		EBlockTypeHide
	}

	public BlockType type;
	public Block prev;
	public Block next;
	/** the text of a run; empty for structure marks */
	public String text = "";
	/** number of characters of text that belong to the run */
	public int length;
	/** index into the dictionary's style list */
	public int styleIndex;
	/** the run is a cross-reference to another entry */
	public boolean reference;
	/** the engine's word-start flag, restored when runs are merged */
	public boolean presetWordStart = true;
	public boolean wordStart = true;
	/** the run must not be split at break characters */
	public boolean keepTogether;
	/** set by the highlighter: the run lies inside a highlighted range */
	public boolean inHighlight;
	/** 1 starts and 2 ends a stored highlight range */
	public int highlightMark;

	public Block(BlockType type) {
		this.type = type;
	}

	/** Two neighbouring runs can be joined when they look and act the same. */
	public boolean canMergeWith(Block other) {
		return other != null && other.type == type && other.styleIndex == styleIndex
				&& other.reference == reference && other.inHighlight == inHighlight;
	}
}
