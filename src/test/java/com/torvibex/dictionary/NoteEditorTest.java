/*
 * Checks that a note typed in the note editor is stored under its word and read back from there.
 * The article is opened and paged so its presenter holds the word item, and the notes DAO is
 * looked up by that item's list index and index before and after saving. The intent the article
 * menu starts is kept and replayed, so a second editor built from it shows whether the editor
 * loads the stored text.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.catalog.AppUtils;
import app.dictionary.ui.TranslationFragment;
import app.storage.Note;
import app.ui.menu.MenuHelper;

import com.evrivo.core.WordItem;
import com.torvibex.container.notes.NoteActivityPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.torrinex.dictionaries.R;

/**
 * Notes: the article menu opens the note editor for its word; the note saved there is found again
 * for that word, by the article menu and by the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {

    @Test
    public void aNoteSavedForAWordIsFoundAgain() throws Exception {
        final TranslationActivity article = TranslationActivityTest.openArticle("apple");
        final TranslationFragment fragment = article.translationFragment;
        TranslationActivityTest.page(fragment);
        final WordItem apple = fragment.getPresenter().item;
        // The lookup key is the word item's list index and index; no note exists before the editor
        // runs, so the note found later can only be the one saved here.
        assertNull(AppUtils.getNotesDbHelper(RuntimeEnvironment.getApplication()).getDao()
                .find(apple.getListIndex(), apple.getIndex()));

        assertTrue(shadowOf(article).getOptionsMenu().findItem(R.id.note_no).isVisible());
        assertTrue(shadowOf(article).clickMenuItem(R.id.note_no));
        final Intent intent = shadowOf(article).getNextStartedActivity();
        assertEquals(NoteActivityPhone.class.getName(), intent.getComponent().getClassName());
        // The editor is built from the very intent the menu started, so it gets the same extras
        // for the word.
        final NoteActivityPhone editor = Robolectric.buildActivity(NoteActivityPhone.class, intent).setup().get();
        editor.textView.setText("sweet or sour");
        // Saving goes through the editor's own options item, and the editor then finishes.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.note_save));
        assertTrue(editor.isFinishing());

        final Note note = AppUtils.getNotesDbHelper(RuntimeEnvironment.getApplication()).getDao()
                .find(apple.getListIndex(), apple.getIndex());
        assertEquals("sweet or sour", note.text);
        // The article menu's helper finds the note by the same word item.
        assertTrue(new MenuHelper(fragment).hasNoteFor(apple));
        // A second editor from the same intent shows the stored text rather than an empty field.
        final NoteActivityPhone again = Robolectric.buildActivity(NoteActivityPhone.class, intent).setup().get();
        assertEquals("sweet or sour", again.textView.getText().toString());
    }
}
