/*
 * Checks the spelling list's add and remove items from the article menu by asking the fragment's
 * database whether the fragment's spelling word is in it before adding, after adding and after
 * removing.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.dictionary.ui.TranslationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.torrinex.dictionaries.R;

/**
 * The spelling list from the article menu: a word is added, then removed again.
 */
@RunWith(RobolectricTestRunner.class)
public class SpellingListTest {

    @Test
    public void aWordIsAddedToTheSpellingListAndRemoved() {
        final TranslationFragment fragment = TranslationActivityTest.openArticle("apple").translationFragment;
        TranslationActivityTest.page(fragment);
        // Checked before adding, so the later true can only come from the add item.
        assertFalse(fragment.getDatabase().contains(fragment.getSpellingWord()));

        // The item is handed straight to the fragment as a RoboMenuItem, so only its id matters
        // here.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.spelling_add));
        assertTrue(fragment.getDatabase().contains(fragment.getSpellingWord()));

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.spelling_del));
        assertFalse(fragment.getDatabase().contains(fragment.getSpellingWord()));
    }
}
