/*
 * Robolectric tests of the handwriting pad's settings. Both tests install the pen data and open
 * the pad first. One opens the settings from the pad's settings button, changes the pen width
 * through its dialog and checks that the pad's input view picks it up. The other starts the
 * copybook activities directly: the language list, then the letter grid filtered by typed text,
 * then the variant screen. It then checks that an unmarked variant stays unmarked when the variant
 * screen is built again from the same intent. The static helpers find views by type, press a
 * preference by key and touch the first cell of the letter grid.
 */
package com.application.PenReaderInApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static start.Screens.next;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.dictionary.ui.WordsFragment;

import com.cyrilor.PenRSettingsViews.LetterCell;
import com.cyrilor.PenRSettingsViews.VariantCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The pad's settings, reached from its settings button: the pen width; and the copybook, which the
 * host starts, where the user marks the ways he writes a letter.
 */
@RunWith(RobolectricTestRunner.class)
public class PenSettingsTest {

    static PenReaderSettings openSettings(WordsFragment fragment) {
        // Clicking the settings button starts PenReaderSettings, and next returns that activity as
        // started from the fragment's activity.
        fragment.penReaderView.settingsButton.performClick();
        return next(fragment.getActivity(), PenReaderSettings.class);
    }

    /** presses the row of the setting in the settings list */
    static void pressSetting(PenReaderSettings settings, String key) {
        // Walks the adapter rows of the preference list and clicks the first row whose Preference
        // key equals the given key. The looper is idled so that the dialog or screen it opens is
        // shown before the caller looks for it.
        final ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no row has that key, so a renamed setting fails loudly instead of
        // silently doing nothing.
        throw new AssertionError("no setting " + key);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        // A depth-first search that returns the view itself if it matches the type, otherwise the
        // first match among its children in order, or null if none matches.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aWiderPenReachesThePad() throws Exception {
        PenReaderTest.installPenData();
        final WordsFragment fragment = PenReaderTest.openPad();
        final PenReaderSettings settings = openSettings(fragment);
        pressSetting(settings, "seek_bar_pen_width");
        // Pressing the pen-width setting shows an AlertDialog, taken here as the latest dialog
        // Robolectric has recorded.
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final SeekBar seekBar = find(dialog.getWindow().getDecorView(), SeekBar.class);
        final int before = seekBar.getProgress();
        // A right D-pad key press on the focused seek bar moves its progress. The assertion only
        // requires that the progress changes, not by how much.
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertNotEquals(before, seekBar.getProgress());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The pad's stroke width is expected to be the seek bar's progress plus one. For example,
        // a progress of 3 gives a width of 4.
        assertEquals(seekBar.getProgress() + 1, fragment.penReaderView.inputView.strokeWidth);
    }

    /** touches the letter grid's first cell: the only one the filter leaves */
    static void touchFirstLetter(PRCopyBookLetter letters) {
        final TableLayout table = find(letters.contentView, TableLayout.class);
        final TableRow row = (TableRow) table.getChildAt(0);
        final View cell = row.getChildAt(0);
        // The cell's position is relative to its row and the row's position is relative to the
        // table, so x adds both lefts and half the cell width to hit the cell's centre in table
        // coordinates. y takes the row's top plus half the cell's height.
        final float x = row.getLeft() + cell.getLeft() + cell.getWidth() / 2f;
        final float y = row.getTop() + cell.getHeight() / 2f;
        final long t = SystemClock.uptimeMillis();
        // A down and up at the same point and time make a tap on the table, which has to route the
        // tap to the cell under it.
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    static VariantCell variant(PRCopyBookVariant screen, int index) {
        // cellRows holds arrays of views, one per row. Index picks a cell from the first row,
        // which is cast to VariantCell.
        return (VariantCell) ((View[]) screen.viewHandler.cellRows.get(0))[index];
    }

    @Test
    public void theCopybookKeepsTheVariantsMarkedForALetter() throws Exception {
        PenReaderTest.installPenData();
        PenReaderTest.openPad();
        // the host starts the copybook: nothing in the app opens it
        final SelectCBLang languages = Robolectric.buildActivity(SelectCBLang.class, new Intent(RuntimeEnvironment.getApplication(),
                SelectCBLang.class).putExtra("SAVE_LANGUAGE_ID", 0)).setup().get();
        final ListView languageList = find(languages.getWindow().getDecorView().findViewById(android.R.id.content), ListView.class);
        // Only one copybook language is listed, the one whose pen data was installed.
        assertEquals(1, languageList.getAdapter().getCount());
        languageList.performItemClick(languageList.getChildAt(0), 0, 0);

        final PRCopyBookLetter letters = next(languages, PRCopyBookLetter.class);
        // Typing "o" into the filter field narrows the grid, so its first cell holds the letter o.
        find(letters.contentView, EditText.class).setText("o");
        ShadowLooper.idleMainLooper();
        assertEquals('o', ((LetterCell) ((TableRow) find(letters.contentView, TableLayout.class).getChildAt(0)).getChildAt(0)).letter);
        touchFirstLetter(letters);

        final PRCopyBookVariant variants = next(letters, PRCopyBookVariant.class);
        assertEquals('o', variants.symbolId);
        // Both variants of o start out marked with the letter itself.
        assertEquals('o', variant(variants, 0).marked);
        assertEquals('o', variant(variants, 1).marked);
        // Clicking the second variant unmarks it, and the back key leaves the screen with that
        // change.
        variant(variants, 1).performClick();
        variants.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // A new variant screen built from the same intent shows the first variant still marked and
        // the second unmarked ('\0'), so the change outlived the screen that made it.
        final PRCopyBookVariant again = Robolectric.buildActivity(PRCopyBookVariant.class, variants.getIntent()).setup().get();
        assertEquals('o', variant(again, 0).marked);
        assertEquals('\0', variant(again, 1).marked);
    }
}
