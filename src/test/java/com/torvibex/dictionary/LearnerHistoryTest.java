package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import java.util.Collections;

import app.storage.DatabaseManager;

import start.Screens;

/**
 * The learner brand's history: a long tap on a word asks whether to remove it, and yes removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnerHistoryTest {

    @BeforeClass
    public static void learnerBrand() {
        System.setProperty("catalog.brand", "learner");
    }

    @AfterClass
    public static void shippedBrand() {
        System.clearProperty("catalog.brand");
    }

    /**
     * Each test is a new start of the app, but the products' databases are a static of the test
     * process: one an earlier test left open, with its words, goes.
     */
    @Before
    public void newDatabases() {
        DatabaseManager.instances = Collections.emptyMap();
    }

    @Test
    public void aLongTapOnAWordRemovesItOnceAsked() {
        TranslationActivityTest.page(TranslationActivityTest.openArticle("apple").translationFragment);
        TranslationActivityTest.page(TranslationActivityTest.openArticle("book").translationFragment);
        final HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((ListView) history.findViewById(R.id.list)).getChildAt(0).performLongClick());
        ShadowLooper.idleMainLooper();
        Screens.press(Screens.lastDialog(history), R.id.common_dialog_btn_positive);
        assertEquals(1, history.adapter.getCount());
        assertEquals("apple", history.adapter.getWordItem(0).getWord());
    }
}
