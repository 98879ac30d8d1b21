package app.dictionary;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The serial field's mask: upper case, two letters or digits, four hex digits, then groups of
 * five after dashes; characters a position refuses are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MaskedInputFormatterTest {

	static EditText field() {
		final EditText edit = new EditText(RuntimeEnvironment.getApplication());
		new MaskedInputFormatter().attachTo(edit);
		return edit;
	}

	@Test
	public void theSerialMaskFormatsAnInput() {
		final EditText edit = field();
		edit.setText("ab12cdefghijklmnopq");
		assertEquals("AB12CD-EFGHI-JKLMN-OPQ", edit.getText().toString());
	}

	@Test
	public void refusedCharactersAreDroppedAndTheMaskEnds() {
		final EditText edit = field();
		edit.setText("AB12G3D-EFGHI-JKLMN-OPQRS-TUV");
		assertEquals("AB123D-EFGHI-JKLMN-OPQRS", edit.getText().toString());
	}
}
