package com.evrivo.morphology.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Base forms of inflected words of the English-German base. */
public class NativeTest {

	Native morphology;

	@Before
	public void open() {
		morphology = new Native();
		assertEquals(0, morphology.open("src/main/assets/full/EnDe.sdc", 0, 0));
	}

	@After
	public void close() {
		morphology.close();
	}

	@Test
	public void englishBaseFormsComeFromThePartOfSpeechDictionary() {
		assertArrayEquals(new String[]{"go", "past tense"}, morphology.getBaseForms("went"));
		assertArrayEquals(new String[]{"mouse", "plural"}, morphology.getBaseForms("mice"));
	}

	@Test
	public void germanBaseFormsComeFromTheBase() {
		assertArrayEquals(new String[]{"Haus", "plural"}, morphology.getBaseForms("Häuser"));
		assertArrayEquals(new String[]{"gehen", "past tense"}, morphology.getBaseForms("ging"));
		assertNull(morphology.getBaseForms("Xylophon"));
	}
}
