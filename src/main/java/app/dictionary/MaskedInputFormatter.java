package app.dictionary;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import java.util.regex.Pattern;

import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

/**
 * A formatter to apply some {@link MaskImpl} to an {@link EditText}
 * for some more complex input.
 */
public class MaskedInputFormatter {
    /**
     * Accepts a character only if it is an ASCII digit or an uppercase Latin letter; lowercase
     * input is rejected, so attachTo adds an all-caps filter.
     */
    public static class DigitOrUpperSlot implements Slot.SlotValidator {
        private static final String PATTERN = "\\d|[A-Z]";

        @Override
        public boolean validate(final char value) {
            return Pattern.matches(PATTERN, String.valueOf(value));
        }
    }

    /**
     * Accepts a character only if it is an ASCII digit or an uppercase letter A to F.
     */
    public static class DigitOrHexSlot implements Slot.SlotValidator {
        private static final String PATTERN = "\\d|[A-F]";

        @Override
        public boolean validate(final char value) {
            return Pattern.matches(PATTERN, String.valueOf(value));
        }
    }

    public void attachTo(EditText view) {
        // Lowercase typing is upper-cased before it reaches the slots, which would otherwise
        // reject every lowercase letter.
        view.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        view.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // The mask is built from this instance's slots. Each attachTo call creates and adds a new
        // watcher, so calling it twice on one view stacks two watchers.
        final MaskImpl device_uuid_mask = new MaskImpl(slots, true);
        final MaskFormatWatcher housenumber_mask_formatter = new MaskFormatWatcher(device_uuid_mask);

        // install the watcher on the view and apply the mask
        housenumber_mask_formatter.installOn(view);
    }

    /**
     * Slot order is the input layout: two digit-or-uppercase slots, four hex slots, then three
     * groups, each a '-' followed by five slots that take any character.
     */
    public final Slot[] slots = new Slot[] {
            new Slot(null, new DigitOrUpperSlot()),
            new Slot(null, new DigitOrUpperSlot()),
            createHexSlot(), createHexSlot(), createHexSlot(), createHexSlot(),
            PredefinedSlots.hardcodedSlot('-'),
            PredefinedSlots.any(),
            PredefinedSlots.any(),
            PredefinedSlots.any(),
            PredefinedSlots.any(),
            PredefinedSlots.any(),
            PredefinedSlots.hardcodedSlot('-'),
            PredefinedSlots.any(),
            PredefinedSlots.any(),
            PredefinedSlots.any(),
            PredefinedSlots.any(),
            PredefinedSlots.any(),
            PredefinedSlots.hardcodedSlot('-'),
            PredefinedSlots.any(),
            PredefinedSlots.any(),
            PredefinedSlots.any(),
            PredefinedSlots.any(),
            PredefinedSlots.any(),
    };

    /**
     * Returns a new Slot on every call, so the four hex positions never share one slot instance.
     */
    public final Slot createHexSlot() {
        return new Slot(null, new DigitOrHexSlot());
    }
}
