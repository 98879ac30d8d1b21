package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import app.core.text.WordEntry;
import app.dictionary.ui.WordsFragmentTest;
import app.search.input.BufferInputHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A text shared with the app (or taken from the clipboard) is looked up word by word.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void clipboardTextOpensTheShareScreenWithItsWords() {
        final WordsActivity words = WordsFragmentTest.openWords();
        final ClipboardManager clipboard = (ClipboardManager) words.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "The cat sleeps, the dog barks."));

        new BufferInputHandler(words).perform(words.wordsFragment);
        final Intent shared = shadowOf(words).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shared.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, shared.getAction());

        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shared).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(share.isEmptyShare());
        final StringBuilder found = new StringBuilder();
        for (WordEntry entry : share.words) {
            if (!entry.items.isEmpty())
                found.append(entry.items.getFirst().getWord()).append(' ');
        }
        assertEquals("cat dog ", found.toString());
        assertEquals(6, share.words.size());
        assertTrue(share.wordsFragment.initialized);
        assertEquals("cat", share.wordsFragment.selected.entry.word);
    }
}
