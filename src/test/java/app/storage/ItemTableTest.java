/*
 * Plain JUnit tests of ItemTable's static key helpers. join builds a stored key from a word's
 * parts and drops null parts. getVariants splits a key back into a list, and extractVariant picks
 * one part by index. extractWord gives the first part as stored, and cleanWord gives it trimmed.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/**
 * Stored word keys: the parts of a word joined and split again.
 */
public class ItemTableTest {

	@Test
	public void joinLeavesOutNullParts() {
		final String key = ItemTable.join(new String[] {"colour", null, "color"});
		assertEquals(Arrays.asList("colour", "color"), ItemTable.getVariants(key));
	}

	@Test
	public void variantsOfAKeyWithoutSeparator() {
		assertEquals(Arrays.asList("word"), ItemTable.getVariants("word"));
		assertEquals("word", ItemTable.extractVariant("word", 0));
		// An index past the last part yields null.
		assertNull(ItemTable.extractVariant("word", 1));
	}

	@Test
	public void wordOfAKey() {
		final String key = ItemTable.join(new String[] {" Haus ", "house"});
		assertEquals(" Haus ", ItemTable.extractWord(key));
		assertEquals("Haus", ItemTable.cleanWord(key));
		assertEquals("house", ItemTable.extractVariant(key, 1));
	}
}
