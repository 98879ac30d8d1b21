/*
 * Drives the notes screen through the app's own paths: each note is written by opening the word's
 * article, choosing the note item and saving in the editor it starts, and only then is the notes
 * activity built and its list read. The tests cover the list's contents and order with deletion
 * after asking, an export to a shared file followed by clearing and importing that file, and an
 * import refused for a file the app did not write. Import results are awaited through
 * waitForImport on the screen's transfer helper before anything is checked.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torvibex.container.flashcard.ui.FlashcardsScreenTest.waitForImport;
import static start.Screens.lastDialog;
import static start.Screens.next;
import static start.Screens.press;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dictionary.ui.TranslationFragment;

import com.evrivo.core.WordItem;
import com.torvibex.container.notes.NoteActivityPhone;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.torrinex.dictionaries.R;

/**
 * The notes list (declared for the host; nothing in the app opens it): the notes written in the
 * note editor, a long tap that deletes one after asking, a tap that opens the note's word, and the
 * notes shared as a file and imported back.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    @Before
    public void freshFileProvider() throws Exception {
        // The same reset the flashcard screen test uses, since export and import here go through
        // shared file URIs.
        new com.torvibex.container.flashcard.ui.FlashcardsScreenTest().freshFileProvider();
    }

    /** a note written for the word in the note editor its article opens */
    static void writeNote(String word, String text) {
        final TranslationActivity article = TranslationActivityTest.openArticle(word);
        final TranslationFragment fragment = article.translationFragment;
        TranslationActivityTest.page(fragment);
        assertTrue(shadowOf(article).getOptionsMenu().findItem(R.id.note_no).isVisible());
        assertTrue(shadowOf(article).clickMenuItem(R.id.note_no));
        // The editor is the activity the note item started from the article.
        final NoteActivityPhone editor = next(article, NoteActivityPhone.class);
        editor.textView.setText(text);
        // Checking that save is visible before clicking keeps the test on the item a user would
        // see.
        assertTrue(shadowOf(editor).getOptionsMenu().findItem(R.id.note_save).isVisible());
        assertTrue(shadowOf(editor).clickMenuItem(R.id.note_save));
    }

    static NotesActivity openNotes() {
        final NotesActivity notes = Robolectric.buildActivity(NotesActivity.class).setup().get();
        // Runs what the screen queued on the main looper, so the list is filled before a caller
        // reads rows.
        ShadowLooper.idleMainLooper();
        return notes;
    }

    static ListView list(NotesActivity notes) {
        return (ListView) notes.findViewById(R.id.list);
    }

    static String word(NotesActivity notes, int row) {
        // The adapter's items are word items, and row is an adapter position, not a child view
        // index.
        return ((WordItem) list(notes).getAdapter().getItem(row)).getWord();
    }

    @Test
    public void theNotesAreListedAndALongTapDeletesOneAfterAsking() {
        writeNote("bread", "fresh every morning");
        writeNote("apple", "sweet or sour");
        // an empty note is no note
        writeNote("cat", "   ");

        final NotesActivity notes = openNotes();
        // Three notes were written but only two are listed: the whitespace-only note for cat is
        // not kept. Apple comes before bread although bread was written first.
        assertEquals(2, list(notes).getAdapter().getCount());
        assertEquals("apple", word(notes, 0));
        assertEquals("bread", word(notes, 1));

        // Child 0 is the top row, apple, since the list has not scrolled.
        assertTrue(list(notes).getChildAt(0).performLongClick());
        ShadowLooper.idleMainLooper();
        final DialogFragment question = lastDialog(notes);
        // The question uses the wording for deleting one note.
        assertEquals(notes.getString(R.string.notes_clear_dialog_msg_one),
                ((TextView) question.getView().findViewById(R.id.common_dialog_message)).getText().toString());
        press(question, R.id.common_dialog_btn_positive);
        assertEquals(1, list(notes).getAdapter().getCount());
        assertEquals("bread", word(notes, 0));

        // A null view and id 0 are enough for the click listener to get position 0, now bread.
        list(notes).performItemClick(null, 0, 0);
        final TranslationActivity opened = next(notes, TranslationActivity.class);
        assertEquals("bread", opened.translationFragment.getPresenter().item.getWord());
    }

    @Test
    public void sharedNotesComeBackByImport() throws InterruptedException {
        writeNote("apple", "sweet or sour");
        writeNote("bread", "fresh every morning");
        final NotesActivity notes = openNotes();
        shadowOf(notes).clickMenuItem(R.id.export_notes);
        // Export starts a chooser for a result; its EXTRA_INTENT wraps the send intent, whose
        // EXTRA_STREAM is the exported file.
        final Intent share = shadowOf(notes).getNextStartedActivityForResult().intent;
        final Uri file = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The path is also the assertion message, so a failure shows the name actually used.
        assertTrue(file.getPath(), file.getPath().endsWith("/notes_English_German.bin"));

        assertTrue(shadowOf(notes).clickMenuItem(R.id.clear));
        ShadowLooper.idleMainLooper();
        // Clear asks first; only the positive button empties the list.
        press(lastDialog(notes), R.id.common_dialog_btn_positive);
        assertEquals(0, list(notes).getAdapter().getCount());

        shadowOf(notes).clickMenuItem(R.id.import_notes);
        final Intent choose = shadowOf(notes).getNextStartedActivityForResult().intent;
        // Hands back the exported file's URI as the document the user picked.
        shadowOf(notes).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(file));
        waitForImport(notes.transferHelper);

        assertEquals(notes.getString(R.string.notes_import_is_done), ShadowToast.getTextOfLatestToast());
        // Both notes come back, and apple is again first.
        assertEquals(2, list(notes).getAdapter().getCount());
        assertEquals("apple", word(notes, 0));
    }

    @Test
    public void aFileThatIsNotTheAppsIsRefused() throws Exception {
        writeNote("apple", "sweet or sour");
        final NotesActivity notes = openNotes();
        // A plain text file written here, not by export, so it has none of the app's format.
        final File other = new File(notes.getCacheDir(), "letter.txt");
        try (FileOutputStream out = new FileOutputStream(other)) {
            out.write("Dear reader".getBytes("UTF-8"));
        }
        shadowOf(notes).clickMenuItem(R.id.import_notes);
        final Intent choose = shadowOf(notes).getNextStartedActivityForResult().intent;
        shadowOf(notes).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        waitForImport(notes.transferHelper);

        final DialogFragment error = lastDialog(notes);
        assertNotNull(error);
        // A wrong file ends in an error dialog with its own message, and the one note already
        // there stays.
        assertEquals(notes.getString(R.string.notes_import_file_wrong),
                ((TextView) error.getView().findViewById(R.id.common_dialog_message)).getText().toString());
        assertEquals(1, list(notes).getAdapter().getCount());
    }
}
