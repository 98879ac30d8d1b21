/*
 * Robolectric tests of the flashcards screen under the learner catalog brand, which a system
 * property selects for the whole class. Helpers add a word's cards from its article and open the
 * flashcards screen through the word list's drawer. They also fetch the menu fragment and advance
 * the main looper's clock. Cards are always read through the application's dialog launcher, so
 * tests and screens share one CardBoxes. Some checks build a fresh CardBoxes for the same product
 * and dictionary to see what was kept in the product's flashcard file. The tests cover the quiz
 * over the two cards "book" gives, the icons hint, and removing cards in a box's detail settings.
 * They also cover exporting the boxes, deleting them all and importing the shared file back.
 */
package com.torvibex.container.flashcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.lastDialog;
import static start.Screens.next;
import static start.Screens.press;
import static start.Screens.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.catalog.DrawerInfoEntriesTest;
import app.dialog.DialogTags;
import app.dictionary.ui.TranslationFragment;
import app.flashcard.ui.FlashcardHintDialog;
import app.flashcards.CardBoxes;
import app.flashcards.box.CardBox;
import app.selection.ActivityType;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.TranslationActivityTest;
import com.torvibex.dictionary.WordsActivity;

import dictionary.importer.ImportManager;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.torrinex.dictionaries.R;

/**
 * The learner brand's flashcards screen, reached through the drawer of the word list, on cards added
 * from articles: the quiz, the hint on the icons, a box's settings, and sharing the boxes as a file
 * and importing it back.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashcardsScreenTest {

    @BeforeClass
    public static void learnerBrand() {
        // Set once before any test of the class and cleared after all of them, so only this class
        // runs under the learner brand.
        System.setProperty("catalog.brand", "learner");
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache, which outlives a test's
     * application and its files folder in the shared sandbox: a new process starts without it.
     */
    @Before
    public void freshFileProvider() throws Exception {
        // The field is private, so reflection reads it; it is static, hence cache.get(null), and
        // clearing the map makes FileProvider resolve its roots again against the current files
        // folder.
        final java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @AfterClass
    public static void shippedBrand() {
        System.clearProperty("catalog.brand");
    }

    static CardBoxes flashcards() {
        // The same CardBoxes instance the screens read and change, so a test sees their edits at
        // once.
        return LaunchApplication.instance.getDialogLauncher().getFlashcards();
    }

    static void settle(long millis) {
        // Moves the main looper's clock forward by the given time and runs every task due in it,
        // which lets delayed posts and animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** "add to flashcards" in the word's article; a word of several senses keeps all of them */
    static TranslationActivity addCards(String word) {
        final TranslationActivity article = TranslationActivityTest.openArticle(word);
        final TranslationFragment fragment = article.translationFragment;
        TranslationActivityTest.page(fragment);
        assertTrue(shadowOf(article).getOptionsMenu().findItem(R.id.flashcards_add).isVisible());
        assertTrue(shadowOf(article).clickMenuItem(R.id.flashcards_add));
        // Robolectric records a started activity instead of launching it; when the menu item
        // started nothing, this is null and no adding screen is driven.
        final Intent adding = shadowOf(article).getNextStartedActivity();
        if (adding != null) {
            // Built by hand from the recorded intent, so the adding screen gets the same extras it
            // would have had.
            final FCAddingCardsActivity screen = Robolectric.buildActivity(FCAddingCardsActivity.class, adding).setup().get();
            settle(100);
            // the phone's back key, down and up, as the screen's window receives it
            screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // The back key finishing the screen shows the adding screen accepted it and closed.
            assertTrue(screen.isFinishing());
        }
        return article;
    }

    /** the flashcards screen, opened from the drawer of the word list */
    static FCMainActivity openFlashcards() {
        // The extra names the product whose word list opens; the drawer entry then starts the
        // flashcards screen from it.
        final WordsActivity words = Robolectric.buildActivity(WordsActivity.class,
                new Intent().putExtra("launch_state_product", "EnDe")).setup().get();
        ShadowLooper.idleMainLooper();
        DrawerInfoEntriesTest.choose(words, ActivityType.FLASHCARD);
        // next hands back the activity of the given class that the word list started.
        return next(words, FCMainActivity.class);
    }

    static FCMainFragment menu(FCMainActivity screen) {
        // The menu fragment is registered under its class's canonical name, which is the tag used
        // here.
        return (FCMainFragment) screen.getSupportFragmentManager().findFragmentByTag(FCMainFragment.class.getCanonicalName());
    }

    /** the quiz's card, made, faded in and its page loaded */
    static void showCard(FCQuizFragment quiz) throws InterruptedException {
        // Waits up to 20 seconds for the quiz session's worker thread to make the card, then two
        // seconds of looper time let it fade in.
        quiz.quizSession.workerThread.join(20000);
        settle(2000);
    }

    @Test
    public void aQuizOverABoxOfTwoCardsCountsTheKnownOneAndEnds() throws InterruptedException {
        addCards("book");
        final FCMainActivity screen = openFlashcards();
        // how to make a card, settings, start quiz, icons, delete all
        menu(screen).items.get(2).rowView.performClick();
        // Applies the quiz fragment's transaction now, so the lookup by tag below finds it.
        screen.getSupportFragmentManager().executePendingTransactions();
        final FCQuizFragment quiz = (FCQuizFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(FCQuizFragment.class.getCanonicalName());
        // The one article added, "book", gave two cards, so the quiz holds both.
        assertEquals(2, quiz.quiz.cards.size());
        // the card pages load as a web view loads them
        shadowOf(quiz.frontWebView).performSuccessfulPageLoadClientCallbacks();

        // Each pass shows a card, turns it to a back side holding "Buch", then answers it, right
        // the first time and wrong the second.
        for (int card = 0; card < 2; card++) {
            showCard(quiz);
            assertEquals(View.VISIBLE, quiz.cardAnimator.turnCardPanel.panelView.getVisibility());
            quiz.rootView.findViewById(R.id.btn_turn_card_quiz).performClick();
            settle(2000);
            assertEquals(View.VISIBLE, quiz.backWebView.getVisibility());
            assertTrue(shadowOf(quiz.backWebView).getLastLoadDataWithBaseURL().data.contains("Buch"));
            assertEquals(View.VISIBLE, quiz.cardAnimator.answersPanel.panelView.getVisibility());
            // the first card was known, the second not
            quiz.rootView.findViewById(card == 0 ? R.id.btn_positive_quiz : R.id.btn_negative_quiz).performClick();
            settle(2000);
        }

        // After the second answer there are no cards left, so the quiz is complete and offers the
        // repeat panel.
        assertEquals(FCQuizFragment.QuizState.COMPLETE, quiz.getState());
        assertEquals(View.VISIBLE, quiz.cardAnimator.repeatPanel.panelView.getVisibility());
        // The summary is loaded into the front web view: one right answer and one wrong.
        assertTrue(shadowOf(quiz.frontWebView).getLastLoadDataWithBaseURL().data.contains("Right: 1, wrong: 1"));
        // The first row of bullets reflects the two answers; each bullet's level is its image
        // drawable's level.
        final ViewGroupLevels bullets = new ViewGroupLevels(quiz.rootView.findViewById(R.id.quiz_bullets_first));
        assertEquals(3, bullets.level(0));
        assertEquals(4, bullets.level(1));
        // the answers are kept with the cards
        final CardBox box = flashcards().cardBoxes.iterator().next();
        assertEquals(2, box.entries.get(0).timesShown + box.entries.get(1).timesShown);
        assertEquals(1, box.entries.get(0).timesCorrect + box.entries.get(1).timesCorrect);
    }

    /** the levels of a row's bullets */
    static class ViewGroupLevels {
        final android.view.ViewGroup row;

        ViewGroupLevels(View row) {
            this.row = (android.view.ViewGroup) row;
        }

        int level(int index) {
            // Reads the level of the bullet image inside the row's child at the given index.
            return ((ImageView) row.getChildAt(index).findViewById(R.id.flashcard_bullet_image_view)).getDrawable().getLevel();
        }
    }

    @Test
    public void theIconsHintTellsWhatTheIconsMeanAndLeadsToTheFlashcards() {
        final FCMainActivity screen = openFlashcards();
        // Row 3 is the icons hint.
        menu(screen).items.get(3).rowView.performClick();
        ShadowLooper.idleMainLooper();
        final DialogFragment hint = lastDialog(screen);
        assertTrue(hint instanceof FlashcardHintDialog);
        assertEquals(screen.getText(R.string.flashcard_icons_help_text).toString(),
                ((TextView) hint.getView().findViewById(R.id.common_dialog_message)).getText().toString());
        // The neutral button leads on to the flashcards screen, started anew.
        press(hint, R.id.common_dialog_btn_neutral);
        assertEquals(FCMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBoxsSettingsRemoveItsCardsAndTheLastOneTakesTheBox() {
        addCards("book");
        final FCMainActivity screen = openFlashcards();
        menu(screen).items.get(1).rowView.performClick();
        ShadowLooper.idleMainLooper();
        final ListView boxes = (ListView) screen.findViewById(R.id.card_boxes);
        // getView with a null convertView builds row 0 from the adapter directly, without waiting
        // for the list to lay itself out.
        final View row = boxes.getAdapter().getView(0, null, boxes);
        row.findViewById(R.id.more).performClick();
        // The row's "more" button starts the box's detail settings; the activity is built from
        // that intent, since Robolectric only records it.
        final Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(FCDetailSettingsActivity.class.getName(), settings.getComponent().getClassName());
        final FCDetailSettingsActivity detail = Robolectric.buildActivity(FCDetailSettingsActivity.class, settings).setup().get();
        settle(100);
        final GridView grid = (GridView) detail.findViewById(R.id.cards_grid);
        // The box held by the detail screen, the object whose entries the removals change.
        final CardBox box = detail.box;
        assertEquals(2, grid.getCount());

        // A long press on a card asks before removing it.
        assertTrue(grid.getChildAt(0).performLongClick());
        ShadowLooper.idleMainLooper();
        assertEquals(DialogTags.REMOVE_CARD.toString(), lastDialog(detail).getTag());
        press(lastDialog(detail), R.id.common_dialog_btn_positive);
        assertEquals(1, grid.getCount());
        assertEquals(1, box.entries.size());
        // A box with a card left stays, and so does its screen.
        assertFalse(detail.isFinishing());
        // kept in the product's flashcard file
        assertEquals(1, new CardBoxes(flashcards().product, flashcards().dictionary).findBoxById(box.id).entries.size());

        // a box without cards goes, and its screen closes
        assertTrue(grid.getChildAt(0).performLongClick());
        ShadowLooper.idleMainLooper();
        assertEquals(DialogTags.REMOVE_CARD.toString(), lastDialog(detail).getTag());
        press(lastDialog(detail), R.id.common_dialog_btn_positive);
        // Removing the last card closes the detail screen, and the box is gone both from the
        // shared CardBoxes and from a fresh read of the file.
        assertTrue(detail.isFinishing());
        assertNull(flashcards().findBoxById(box.id));
        assertNull(new CardBoxes(flashcards().product, flashcards().dictionary).findBoxById(box.id));
    }

    /** waits for the import of a chosen file, on its worker thread, to end */
    public static void waitForImport(ImportManager imports) throws InterruptedException {
        // importTask going back to null is taken as the end of the import; the wait polls until
        // then.
        waitUntil(() -> imports.importTask == null);
        assertNull(imports.importTask);
    }

    @Test
    public void sharedBoxesComeBackByImport() throws InterruptedException {
        final WordItem bread = addCards("bread").translationFragment.getPresenter().item;
        final FCMainActivity screen = openFlashcards();
        // Export starts a chooser wrapping an intent whose stream Uri points at the product's
        // flashcard file.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.export_flashcards));
        final Intent share = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        final Uri file = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(file.getPath(), file.getPath().endsWith("/flashcards_English_German.bin"));

        // Row 4 is "delete all"; emptying the boxes lets the import show that it brings the card
        // back.
        menu(screen).items.get(4).rowView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DialogTags.DELETE_ALL_CARDS.toString(), lastDialog(screen).getTag());
        press(lastDialog(screen), R.id.common_dialog_btn_positive);
        assertTrue(flashcards().cardBoxes.isEmpty());

        assertTrue(shadowOf(screen).clickMenuItem(R.id.import_flashcards));
        final Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) choose.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Handing the exported Uri back as the chooser's result starts the import of that file.
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(file));
        // transferHelper is the screen's ImportManager, which runs the import on a worker thread.
        waitForImport(screen.transferHelper);

        assertEquals(screen.getString(R.string.flashcard_import_is_done), ShadowToast.getTextOfLatestToast());
        // The box for "bread" comes back, and the screen's list of boxes shows exactly that one.
        assertTrue(flashcards().containsItem(bread, CardBox.CardBoxType.ONE_CARD_FOR_ARTICLE));
        assertEquals(1, ((ListView) screen.findViewById(R.id.card_boxes)).getAdapter().getCount());
    }
}
