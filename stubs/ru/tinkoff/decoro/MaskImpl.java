package ru.tinkoff.decoro;

import ru.tinkoff.decoro.slots.Slot;

/*
 * Small working replacement for MaskImpl of the input mask library ru.tinkoff.decoro (decoro),
 * which Maven Central doesn't serve. Only what the app calls: a mask of slots that formats a
 * typed text. Characters a slot refuses are dropped; the fixed characters of the mask are put in
 * as the text reaches them; a terminated mask takes no more than its slots.
 */
public class MaskImpl {

	public final Slot[] slots;
	public final boolean terminated;

	public MaskImpl(Slot[] slots, boolean terminated) {
		this.slots = slots;
		this.terminated = terminated;
	}

	/** a copy of the mask */
	public MaskImpl(MaskImpl mask) {
		this(mask.slots, mask.terminated);
	}

	/** the text as the mask shows it */
	public String format(CharSequence text) {
		final StringBuilder out = new StringBuilder();
		int slot = 0;
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			// the fixed characters the text has reached; a typed copy of one stands for it
			boolean taken = false;
			while (slot < slots.length && slots[slot].hardcoded) {
				out.append(slots[slot].value.charValue());
				slot++;
				if (c == out.charAt(out.length() - 1)) {
					taken = true;
					break;
				}
			}
			if (taken) {
				continue;
			}
			if (slot >= slots.length) {
				if (terminated) {
					break;
				}
				out.append(c);
			} else if (slots[slot].canInsertHere(c)) {
				out.append(c);
				slot++;
			}
		}
		return out.toString();
	}
}
