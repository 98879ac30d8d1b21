package com.application.PenReaderInApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.lastDialog;
import static start.Screens.press;
import static start.Screens.texts;
import static start.Screens.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.dialog.TextDialog;
import app.dictionary.Language;
import app.dictionary.ui.WordsFragment;
import app.dictionary.ui.WordsFragmentTest;
import app.search.mode.SearchMode;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.DownloadUtilsDialog;
import com.torvibex.dictionary.WordsActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import downloader.Downloader;

import start.Host;

/**
 * Handwriting in the English-German word list: the pad writes into the search field, the word list
 * steers the recognition, the pad's direction button, the language data downloaded on first use.
 */
@RunWith(RobolectricTestRunner.class)
public class PenReaderTest {

    /** the pen paths of the letters the tests write (as the copybook shows them), in unit steps */
    static final String C = "4432100", A = "443210766222";
    /** a stroke nearest to b, and nearly as near to h (in the recogniser stand-in) */
    static final String B_OR_H = "22603";

    @After
    public void forgetTheServer() {
        System.clearProperty(Downloader.BASE_URL_PROPERTY);
    }

    static File penDataFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "PenEn_1.0.dat");
    }

    /** the English handwriting data, as a download leaves it */
    static void installPenData() throws Exception {
        try (InputStream in = PenReaderTest.class.getResourceAsStream("/downloads/PenEn_1.0.dat")) {
            Files.copy(in, penDataFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** the word list, its handwriting button pressed */
    static WordsFragment openPad() {
        final WordsFragment fragment = WordsFragmentTest.openWords().wordsFragment;
        fragment.setSearchMode(SearchMode.HEADWORD);
        fragment.methodContainer.findViewWithTag(SearchMode.PENREADER).performClick();
        ShadowLooper.idleMainLooper();
        drawScreen(fragment.getActivity());
        return fragment;
    }

    /** the frame the device draws (the host draws none by itself): the pad is ready once drawn */
    static void drawScreen(Activity activity) {
        final View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** a stroke of unit steps (0 east, 1 south-east ... 7 north-east) from (x, y) */
    static void write(View pane, String steps, float x, float y) {
        final float unit = 20;
        final int[] dx = {1, 1, 0, -1, -1, -1, 0, 1};
        final int[] dy = {0, 1, 1, 1, 0, -1, -1, -1};
        final long t = SystemClock.uptimeMillis();
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (char step : steps.toCharArray()) {
            x += dx[step - '0'] * unit;
            y += dy[step - '0'] * unit;
            pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** waits for the recognition after the pause that ends the writing, and the search after it */
    static String awaitField(WordsFragment fragment, String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(fragment.inputField.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(WordsFragment.SEARCH_DELAY + 100));
        return fragment.inputField.getText().toString();
    }

    static WordItem checkedWord(WordsFragment fragment) {
        return (WordItem) fragment.selectionHelper.getItemAt(fragment.selectionHelper.getCheckedPosition());
    }

    @Test
    public void writtenLettersGoIntoTheSearchFieldAndTheListFollows() throws Exception {
        installPenData();
        final WordsFragment fragment = openPad();
        assertTrue(fragment.isPenReaderVisible());
        final InputView pane = fragment.penReaderView.inputView;
        write(pane, C, 100, 60);
        write(pane, A, 200, 60);
        assertEquals("ca", awaitField(fragment, "ca"));
        assertEquals("car", checkedWord(fragment).getWord());
    }

    @Test
    public void theWordListChoosesBetweenNearLetters() throws Exception {
        installPenData();
        final WordsFragment fragment = openPad();
        final InputView pane = fragment.penReaderView.inputView;
        // the stroke is nearest to b, but no word starts with "cb": the word list takes h
        write(pane, C, 100, 60);
        write(pane, B_OR_H, 200, 60);
        assertEquals("ch", awaitField(fragment, "ch"));
        assertEquals("chair", checkedWord(fragment).getWord());
    }

    @Test
    public void thePadsDirectionButtonSwitchesTheDictionary() throws Exception {
        installPenData();
        final WordsFragment fragment = openPad();
        assertEquals(Language.English, fragment.getDictionary().getSourceLanguage());
        fragment.penReaderView.thirdButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Language.German, fragment.getDictionary().getSourceLanguage());
    }

    /** whether the dialog is a text dialog that shows the message */
    static boolean shows(DialogFragment dialog, String message) {
        return dialog instanceof TextDialog && dialog.getView() != null && texts(dialog.getView()).contains(message);
    }

    /** the word list's handwriting button when its data is missing: the question, yes, the download */
    static TextDialog downloadAfterAsking(WordsFragment fragment, String expectedMessage) throws InterruptedException {
        fragment.methodContainer.findViewWithTag(SearchMode.PENREADER).performClick();
        ShadowLooper.idleMainLooper();
        final DialogFragment question = lastDialog(fragment.getActivity());
        assertTrue(question instanceof TextDialog);
        press(question, R.id.common_dialog_btn_positive);
        waitUntil(() -> shows(lastDialog(fragment.getActivity()), expectedMessage));
        assertTrue(shows(lastDialog(fragment.getActivity()), expectedMessage));
        return (TextDialog) lastDialog(fragment.getActivity());
    }

    @Test
    public void missingHandwritingDataIsDownloadedOnFirstUse() throws Exception {
        Host.serveDownloads();
        final WordsFragment fragment = WordsFragmentTest.openWords().wordsFragment;
        assertTrue(!penDataFile().exists());
        final TextDialog ready = downloadAfterAsking(fragment, fragment.getString(R.string.download_penreader_success));
        assertTrue(!fragment.isPenReaderVisible());
        press(ready, R.id.common_dialog_btn_positive);
        assertTrue(fragment.isPenReaderVisible());
        assertEquals(102, penDataFile().length());
    }

    @Test
    public void aFailedDownloadOffersToTryAgain() throws Exception {
        Host.serveNoDownloads();
        final WordsFragment fragment = WordsFragmentTest.openWords().wordsFragment;
        downloadAfterAsking(fragment, fragment.getString(R.string.cant_start_download_network_unavailable));
        assertTrue(!fragment.isPenReaderVisible());
        assertTrue(!penDataFile().exists());
    }

    @Test
    public void turningThePhoneWhileTheDataDownloadsLeavesTheOldScreenAlone() throws Exception {
        Host.serveDownloads();
        final CountDownLatch held = Host.holdDownloads();
        final ActivityController<WordsActivity> words = Robolectric.buildActivity(WordsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WordsActivity.class).putExtra("launch_state_product", "EnDe")).setup();
        ShadowLooper.idleMainLooper();
        words.get().wordsFragment.methodContainer.findViewWithTag(SearchMode.PENREADER).performClick();
        ShadowLooper.idleMainLooper();
        press(lastDialog(words.get()), R.id.common_dialog_btn_positive);
        assertTrue(lastDialog(words.get()) instanceof DownloadUtilsDialog);
        // the phone is turned while the download runs: the screen and its dialog are made anew
        words.recreate();
        held.countDown();
        waitUntil(() -> penDataFile().length() == 102);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(102, penDataFile().length());
    }
}
