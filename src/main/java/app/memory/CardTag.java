package app.memory;

import android.view.View;

/**
 * What a memory card holds (the view's tag): the pair it belongs to, its text, its view, and
 * whether it is turned face up or already matched and taken off the board.
 */
public class CardTag {

	public final int pairIndex;
	public final String text;
	public final View view;
	public boolean open;
	public boolean removed;

	public CardTag(int pairIndex, String text, View view) {
		this.pairIndex = pairIndex;
		this.text = text;
		this.view = view;
	}
}
