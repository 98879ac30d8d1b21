/*
 * Feeds text to the share screen the way another app's send or the clipboard would, then reads
 * which words the dictionary found. The share helper builds the activity from an ACTION_SEND
 * intent and idles the main looper; found joins the first item's word of each entry that has
 * items, each followed by a space. The clipboard path goes through the words list's buffer input
 * handler, whose started intent is replayed to build the screen.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.core.text.WordEntry;
import app.dictionary.ui.WordsFragmentTest;
import app.search.input.BufferInputHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

/**
 * A text shared with the app (or taken from the clipboard) is looked up word by word.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** the share screen as another app's "share" starts it */
    static ShareActivity share(String text) {
        // Plain text in EXTRA_TEXT, as another app sends it.
        final Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shared).setup().get();
        ShadowLooper.idleMainLooper();
        return share;
    }

    static String found(ShareActivity share) {
        final StringBuilder found = new StringBuilder();
        for (WordEntry entry : share.words) {
            // Entries without items are words not found and are skipped: "A dog in the garden."
            // gives "dog garden ", leaving out A, in and the.
            if (!entry.items.isEmpty())
                found.append(entry.items.getFirst().getWord()).append(' ');
        }
        return found.toString();
    }

    @Test
    public void sharedAndClipboardTextOpenTheShareScreenWithItsWords() {
        // shared by another app before the app opened any dictionary: the first product's is used
        final ShareActivity fresh = share("A dog in the garden.");
        assertFalse(fresh.isFinishing());
        assertEquals("dog garden ", found(fresh));
        // The first found word is the one selected.
        assertEquals("dog", fresh.wordsFragment.selected.entry.word);

        final WordsActivity words = WordsFragmentTest.openWords();
        final ClipboardManager clipboard = (ClipboardManager) words.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "The cat sleeps, the dog barks."));

        // The handler reads the clipboard and starts the share screen rather than showing it; the
        // test builds that screen from the started intent.
        new BufferInputHandler(words).perform(words.wordsFragment);
        final Intent shared = shadowOf(words).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shared.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, shared.getAction());

        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shared).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(share.isEmptyShare());
        assertEquals("cat dog ", found(share));
        // The list holds every word of the text, found or not: six for "The cat sleeps, the dog
        // barks.", of which only cat and dog have items.
        assertEquals(6, share.words.size());
        assertTrue(share.wordsFragment.initialized);
        assertEquals("cat", share.wordsFragment.selected.entry.word);
    }

    @Test
    public void sharingNothingSaysSo() {
        // Text of spaces only counts as an empty share, and the screen shows its empty message
        // instead of words.
        final ShareActivity share = share("   ");
        assertTrue(share.isEmptyShare());
        final TextView empty = (TextView) share.findViewById(R.id.share_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(share.getString(R.string.share_empty_text), empty.getText().toString());
    }
}
