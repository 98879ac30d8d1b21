/*
 * Checks that the word list's menu entry starts the additional-lists screen and that a row of that
 * screen starts the translation screen with the chosen list's article. Each screen is built by
 * Robolectric from the intent the previous one started, and the main looper is idled after each
 * step so that work posted during creation or a click has run before the assertions look at views
 * or started intents.
 */
package com.torvibex.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import app.dictionary.ui.WordsFragmentTest;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.TranslationActivityTest;
import com.torvibex.dictionary.WordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

/**
 * "Good to know": the word list's menu opens the dictionary's additional lists, and a list opens
 * its article.
 */
@RunWith(RobolectricTestRunner.class)
public class WissenwertesActivityTest {

    @Test
    public void theMenuOpensTheKnowledgeListsAndAListItsArticle() {
        final WordsActivity words = WordsFragmentTest.openWords();
        assertTrue(shadowOf(words).getOptionsMenu().findItem(R.id.wissenwertes).isVisible());
        assertTrue(shadowOf(words).clickMenuItem(R.id.wissenwertes));
        final Intent opened = shadowOf(words).getNextStartedActivity();
        assertEquals(WissenwertesActivity.class.getName(), opened.getComponent().getClassName());

        final WissenwertesActivity lists = Robolectric.buildActivity(WissenwertesActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        final ListView list = (ListView) lists.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        assertEquals("Numbers", ((WordItem) list.getItemAtPosition(1)).getWord());

        // The list is measured and laid out by hand so that it has child views; without a layout
        // pass getChildAt(1) has no row to hand to performItemClick.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        final Intent article = shadowOf(lists).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), article.getComponent().getClassName());
        final TranslationActivity translation = Robolectric.buildActivity(TranslationActivity.class, article).setup().get();
        ShadowLooper.idleMainLooper();
        // The article is read from the translation fragment's page, and "eins" in it shows that
        // the Numbers list's content was loaded, not just its title.
        final String page = TranslationActivityTest.page(translation.translationFragment);
        assertTrue(page, page.contains("eins"));
        // its title names the list opened
        assertEquals("Numbers", translation.getSupportActionBar().getTitle());
    }
}
