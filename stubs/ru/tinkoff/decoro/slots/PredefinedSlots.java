package ru.tinkoff.decoro.slots;

/*
 * Small working replacement for PredefinedSlots of the input mask library ru.tinkoff.decoro
 * (decoro), which Maven Central doesn't serve. Only the slots the app uses.
 */
public final class PredefinedSlots {

	private PredefinedSlots() {
	}

	/** a fixed character of the mask (a separator); the user doesn't type it */
	public static Slot hardcodedSlot(char value) {
		return new Slot(true, value);
	}

	/** a slot that takes any character */
	public static Slot any() {
		return new Slot(null);
	}
}
