package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import start.Screens;

/**
 * The history: the word list's history item opens it after the first-use tip's button, and an
 * article read in the sample product is listed on the history screen, the last read on top, and the
 * list follows the articles read while it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void theHistoryItemOpensTheHistoryOnceTheTipIsTaken() {
        final WordsActivity words = app.dictionary.ui.WordsFragmentTest.openWords();
        shadowOf(words).clickMenuItem(R.id.history);
        ShadowLooper.idleMainLooper();
        // the first-use tip comes first; its "Got it" goes on to the history
        final DialogFragment tip = Screens.lastDialog(words);
        assertNull(shadowOf(words).getNextStartedActivity());
        Screens.press(tip, R.id.common_dialog_btn_positive);
        assertEquals(HistoryActivity.class.getName(), shadowOf(words).getNextStartedActivity().getComponent().getClassName());
    }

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
