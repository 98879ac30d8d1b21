package ru.tinkoff.decoro.slots;

/*
 * Small working replacement for the Slot of the input mask library ru.tinkoff.decoro (decoro),
 * which Maven Central doesn't serve. Only what the app calls: a position of a mask that either
 * holds a fixed character or takes one character its validators accept.
 */
public class Slot {

	/** decides whether a typed character may stand in a slot */
	public interface SlotValidator {
		boolean validate(char value);
	}

	public final Character value;
	public final boolean hardcoded;
	public final SlotValidator[] validators;

	/** a slot to type into; value is its preset character or null */
	public Slot(Character value, SlotValidator... validators) {
		this(false, value, validators);
	}

	Slot(boolean hardcoded, Character value, SlotValidator... validators) {
		this.hardcoded = hardcoded;
		this.value = value;
		this.validators = validators == null ? new SlotValidator[0] : validators;
	}

	/** true when every validator accepts the character */
	public boolean canInsertHere(char c) {
		if (hardcoded) {
			return false;
		}
		for (SlotValidator validator : validators) {
			if (validator != null && !validator.validate(c)) {
				return false;
			}
		}
		return true;
	}
}
