/*
 * Runs the app as the wordlist-style brand: the system property catalog.brand is set before the
 * first test of the class and cleared after the last one. The first test checks that AppSettings
 * resolves to WordListStyle, then drives the words fragment: typed text is searched after
 * SEARCH_DELAY, the search button toggles between HEADWORD and CONTENTS, and the mode chosen
 * survives leaving with Back and reopening from the catalog row. The second test opens a demo's
 * word list through ProductActivityTest.openDemo, and the downloads it makes are removed after
 * each test.
 */
package com.torvibex.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import app.AppSettings;
import app.WordListStyle;
import app.dict.brand.PublisherBrandTest;
import app.dictionary.ui.WordsFragment;
import app.search.mode.SearchMode;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.WordsActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import start.Host;
import start.Screens;

/**
 * The app started as the wordlist-style brand's build ships it (-Dcatalog.brand=wordlist-style):
 * the word list opens searchable, its mode button switches between headwords and contents (left in
 * contents, it opens again in it), and a demo's word list opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WordListStyleBrandTest {

	@BeforeClass
	public static void wordListStyleBrand() {
		// Set once for the whole class, so every test here starts with this brand in effect.
		System.setProperty("catalog.brand", "wordlist-style");
	}

	@AfterClass
	public static void shippedBrand() {
		// Cleared so that the brand does not carry over into test classes run later in the same
		// JVM.
		System.clearProperty("catalog.brand");
	}

	@After
	public void removeTheDownloads() {
		Screens.removeDownloads();
	}

	@Test
	public void theWordListOpensSearchableAndTheModeButtonSwitchesModes() throws Exception {
		final CatalogoActivity catalog = PublisherBrandTest.start();
		assertEquals(WordListStyle.class, AppSettings.getInstance().getClass());
		PublisherBrandTest.row(catalog, "EnDe").findViewById(R.id.app).performClick();
		final WordsActivity list = Screens.next(catalog, WordsActivity.class);
		final WordsFragment words = list.wordsFragment;
		assertEquals(SearchMode.HEADWORD, words.searchMode);
		assertTrue(words.inputField.isShown());
		words.inputField.setText("hou");
		// Idles the main looper for SEARCH_DELAY plus 100 ms so the delayed search started by
		// typing has run before its results are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WordsFragment.SEARCH_DELAY + 100));
		// the words that begin with it
		assertTrue(Screens.texts(words.getView()).contains("house"));

		words.searchButton.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(SearchMode.CONTENTS, words.searchMode);
		assertFalse(words.inputField.isShown());
		words.searchButton.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(SearchMode.HEADWORD, words.searchMode);
		assertTrue(words.inputField.isShown());

		// left in contents mode (back to the catalog), the list opens again in it, on the contents' list
		words.searchButton.performClick();
		ShadowLooper.idleMainLooper();
		// Back is sent as a down and an up event through the decor view, as a real key press
		// arrives; the isFinishing check confirms the screen closed rather than only switching
		// mode.
		list.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing());
		PublisherBrandTest.row(catalog, "EnDe").findViewById(R.id.app).performClick();
		final WordsFragment again = Screens.next(catalog, WordsActivity.class).wordsFragment;
		assertEquals(SearchMode.CONTENTS, again.searchMode);
		assertFalse(again.inputField.isShown());
		// In CONTENTS mode the first item is "Apfel" from the contents' list, not an entry of the
		// English headword list searched above.
		assertEquals("Apfel", ((WordItem) again.selectionHelper.getItemAt(0)).getWord());
		again.searchButton.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(SearchMode.HEADWORD, again.searchMode);
		assertTrue(again.inputField.isShown());
	}

	@Test
	public void theDemosWordListOpens() throws Exception {
		// openDemo downloads the demo base first, so free space is given here; the @After removes
		// the download again.
		Host.giveFreeSpace();
		final WordsFragment words = ProductActivityTest.openDemo("EnDePlus").wordsFragment;
		// The name confirms that the opened dictionary is the demo pair's, not the EnDe product
		// used by the other test.
		assertEquals("English – German Plus (demo)", words.getDictionary().getTranslationPair().name);
		assertEquals("apple", ((WordItem) words.selectionHelper.getItemAt(0)).getWord());
	}
}
