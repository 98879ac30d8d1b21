/*
 * Robolectric tests of the spelling-list store, run against the database GameDatabase opens in the
 * test application's context. A GameDatabase is opened before every test and closed after it.
 * Selection is driven through toggleSelected, whose boolean result is the word's new state, and is
 * checked with getWordCount per language or by reading one row through query with WORD_SELECTION
 * and the word and language as arguments.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The spelling list: selecting and deselecting words, counting the selected ones per language and
 * finding one word's row.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDatabaseTest {

	GameDatabase db;

	@Before
	public void open() {
		// open() is chained, so the field holds whatever open() returns, and the tests use that
		// object throughout.
		db = new GameDatabase(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void toggleSelectsThenDeselects() {
		assertEquals(0, db.getWordCount("en"));
		// The word starts unselected, so the first toggle returns true and the English count goes
		// from 0 to 1.
		assertTrue(db.toggleSelected("colour", "en", 3));
		assertEquals(1, db.getWordCount("en"));
		// another language is counted apart
		assertEquals(0, db.getWordCount("de"));
		// Toggling the same word and language again returns false, and the count drops back to 0.
		assertFalse(db.toggleSelected("colour", "en", 3));
		assertEquals(0, db.getWordCount("en"));
	}

	@Test
	public void selectionFindsOneWordEvenWithQuotes() {
		// The quotes inside the word and the shorter word "rock", which is its prefix, must not
		// change the lookup: the query below has to match exactly one row.
		db.toggleSelected("rock 'n' roll", "en", 1);
		db.toggleSelected("rock", "en", 1);
		final Cursor c = db.query(GameDatabase.WORD_SELECTION, new String[] {"rock 'n' roll", "en"}, GameDatabase.SortOrder.ALPHABET);
		try {
			assertTrue(c.moveToFirst());
			assertEquals(1, c.getCount());
			// The selected flag reads back as 1, and the sound type is the 1 passed as the third
			// argument of toggleSelected.
			assertEquals(1, c.getInt(c.getColumnIndex(GameDatabase.COLUMN_SELECTED)));
			assertEquals(1, c.getInt(c.getColumnIndex(GameDatabase.COLUMN_SOUND_TYPE)));
		} finally {
			c.close();
		}
	}

	@Test
	public void keepsCountsWhenDeselected() {
		// The row is written directly as already selected, with 4 and 1 as its counts, so the
		// toggle that follows deselects it and returns false.
		db.database.insert(GameDatabase.TABLE, null, GameDatabase.createValues("word", "en", 0, 4, 1, true));
		assertFalse(db.toggleSelected("word", "en", 0));
		final Cursor c = db.query(GameDatabase.WORD_SELECTION, new String[] {"word", "en"}, null);
		try {
			assertTrue(c.moveToFirst());
			assertEquals(4, c.getInt(c.getColumnIndex(GameDatabase.COLUMN_CORRECT)));
			assertEquals(1, c.getInt(c.getColumnIndex(GameDatabase.COLUMN_WRONG)));
		} finally {
			c.close();
		}
	}

	@Test
	public void opensAgainAfterClose() {
		db.toggleSelected("again", "en", 0);
		db.close();
		// getWordCount is expected to work after close() and still find the word selected before
		// it.
		assertEquals(1, db.getWordCount("en"));
	}
}
