package app.dict.render.block;

/**
 * A sound control of the article: its label, the reference of the sound it plays and whether it
 * plays now.
 */
public class AudioItem extends Block {

	public static final int STATE_IDLE = 0;
	public static final int STATE_PLAYING = 1;

	public String soundRef;
	public int state = STATE_IDLE;

	public AudioItem(String text, String soundRef) {
		super(BlockType.EBlockTypeSound);
		this.text = text;
		this.soundRef = soundRef;
	}

	public static boolean isPlaying(int state) {
		return state == STATE_PLAYING;
	}

	/** a reference names a sound by letters, digits, "_", "-" and "." */
	public static boolean isValidRef(String soundRef) {
		return soundRef != null && soundRef.matches("[\\w.\\-]+");
	}
}
