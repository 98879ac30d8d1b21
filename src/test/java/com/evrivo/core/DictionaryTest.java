/*
 * Robolectric tests of the English-German base read through a JNIEngine straight from the APK.
 * open hands the engine the APK path together with the asset's offset and length, and wraps the
 * engine in a Dictionary that every test reads and that is closed after each. The tests cover
 * exact and prefix headword lookup, base forms of inflected words, switching between the base's
 * two directions, and full-text search and the way it changes the current list.
 */
package com.evrivo.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import app.dictionary.Language;

import com.evrivo.wrappers.engine.JNIEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * The English-German base as the app opens it from inside its APK: headword search, directions and
 * full-text search.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

	Dictionary dictionary;

	/** the base of a file in assets, opened at its place in the APK */
	static Dictionary open(String asset) throws IOException {
		final Context context = RuntimeEnvironment.getApplication();
		final JNIEngine engine = new JNIEngine();
		// openFd gives the asset's start offset and length inside the APK. The descriptor is only
		// needed for these two numbers, so try-with-resources closes it once the engine has opened
		// the file.
		try (AssetFileDescriptor fd = context.getAssets().openFd(asset)) {
			engine.open(context.getApplicationInfo().sourceDir, fd.getStartOffset(), fd.getLength());
		}
		return new Dictionary(context, engine, null, null, asset);
	}

	@Before
	public void open() throws IOException {
		dictionary = open("full/EnDe.sdc");
	}

	@After
	public void close() {
		dictionary.close();
	}

	@Test
	public void headwordSearchGivesThatWordsItem() {
		// The exact search still finds "house" for the upper-case query, and the index it returns
		// is turned into a full item.
		final WordItem item = dictionary.getWordItem(null, dictionary.findWord("HOUSE", true), false, false);
		assertEquals("house", item.getWord());
		assertEquals("Haus", item.getSecondaryText());
		assertEquals("haʊs", item.getTranscription());
		assertEquals(Language.English, item.getDirection().source);
	}

	@Test
	public void inflectedWordsGiveTheirBaseForms() {
		assertArrayEquals(new String[]{"go", "past tense"}, dictionary.getBaseForms("went", false, false));
		assertArrayEquals(new String[]{"Haus", "plural"}, dictionary.getBaseForms("Häuser", false, false));
		// A word the base cannot reduce gives an empty array, not null.
		assertEquals(0, dictionary.getBaseForms("Xylophon", false, false).length);
	}

	@Test
	public void prefixGivesTheNearestWord() {
		assertEquals("house", dictionary.getWord(dictionary.findWord("hou")));
		// Without the exact flag a prefix returns the nearest headword. With it, the same prefix
		// returns -1.
		assertEquals(-1, dictionary.findWord("hou", true));
	}

	@Test
	public void directionsAreTheBasesTwoLists() {
		assertEquals(2, dictionary.getDirectionCount());
		// Selecting the direction by a German word switches the source language to German, where
		// "Schlüssel" is then found by word with index -1.
		assertTrue(dictionary.selectDirection("Schlüssel"));
		assertEquals(Language.German, dictionary.getSourceLanguage());
		assertEquals("key", dictionary.getWordItem("Schlüssel", -1, true, false).getSecondaryText());
		dictionary.setDirection(0);
		assertEquals(Language.English, dictionary.getSourceLanguage());
	}

	@Test
	public void fullTextSearchFindsWordsOnlyInArticles() {
		assertEquals(-1, dictionary.findWord("chimney", true));
		// Full-text search returns the number of hits, 1 here, and the current list then holds
		// those hits, so index 0 is "house".
		assertEquals(1, dictionary.fullTextSearch("chimney", 10));
		assertEquals("house", dictionary.getWordItem(0).getWord());
		// a headword search goes back to the list searched
		assertEquals("tree", dictionary.getWord(dictionary.findWord("tree", true)));
		// A following headword search returns to list 0.
		assertEquals(0, dictionary.getCurrentListIndex());
	}
}
