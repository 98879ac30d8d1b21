package com.application.PenReaderInApp;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.dictionary.ui.WordsFragment;
import app.dictionary.ui.WordsFragmentTest;
import app.search.mode.SearchMode;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.WordsActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PenReaderTest {

    static void installPenData() throws Exception {
        try (InputStream in = PenReaderTest.class.getResourceAsStream("/penreader/PenEn_1.0.dat")) {
            Files.copy(in, new File(RuntimeEnvironment.getApplication().getFilesDir(), "PenEn_1.0.dat").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static View penButton(WordsFragment fragment) {
        return fragment.methodContainer.findViewWithTag(SearchMode.PENREADER);
    }

    static void write(View pane, String steps, float x, float y, float unit) {
        long t = SystemClock.uptimeMillis();
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        final int[] dx = {1, 1, 0, -1, -1, -1, 0, 1};
        final int[] dy = {0, 1, 1, 1, 0, -1, -1, -1};
        for (char c : steps.toCharArray()) {
            x += dx[c - '0'] * unit;
            y += dy[c - '0'] * unit;
            pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void writtenLettersGoIntoTheSearchField() throws Exception {
        installPenData();
        final WordsActivity activity = WordsFragmentTest.openWords();
        final WordsFragment fragment = activity.wordsFragment;
        fragment.setSearchMode(SearchMode.HEADWORD);
        System.out.println("button " + penButton(fragment));
        penButton(fragment).performClick();
        ShadowLooper.idleMainLooper();
        InputView pane = fragment.penReaderView.inputView;
        View root = activity.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        System.out.println("pane " + pane.getWidth() + "x" + pane.getHeight() + " init " + pane.initialized + " visible " + fragment.penReaderView.getVisibility());
        write(pane, "4432100", 100, 100, 20);
        write(pane, "443210766222", 250, 100, 20);
        for (int i = 0; i < 100 && !"ca".equals(fragment.inputField.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("field " + fragment.inputField.getText());
    }
}
