package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The history: an article read in the sample product is listed on the history screen, the last
 * read on top, and the list follows the articles read while it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void readingAnArticleListsItInTheHistory() {
        TranslationActivityTest.page(TranslationActivityTest.openArticle("apple").translationFragment);
        final HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("apple", history.adapter.getWordItem(0).getWord());

        TranslationActivityTest.page(TranslationActivityTest.openArticle("book").translationFragment);
        ShadowLooper.idleMainLooper();
        assertEquals("book", history.adapter.getWordItem(0).getWord());
        assertEquals("apple", history.adapter.getWordItem(1).getWord());
    }
}
