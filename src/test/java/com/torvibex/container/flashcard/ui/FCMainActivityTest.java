/*
 * Drives the learner brand's flashcards screen under Robolectric. The test puts one card box,
 * built from the sample dictionary's "bread" entry, into the shared CardBoxes. It then opens the
 * screen and presses "delete all", confirming in the dialog. Finally it checks that the settings
 * row brings up the no-cards message. The settings singleton is set at the start and cleared after
 * each test, and ConfirmDialogProbe finds a shown dialog by its tag.
 */
package com.torvibex.container.flashcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import app.AppSettings;
import app.dialog.DialogTags;
import app.dictionary.brand.LearnerDictionarySettings;
import app.dictionary.ui.WordsFragmentTest;
import app.flashcards.CardBoxes;
import app.flashcards.box.CardBox;
import app.flashcards.box.CardEntry;
import app.flashcards.box.CardItem;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

/**
 * The learner brand's flashcards screen: "delete all" asks first and, on yes, takes every card box
 * of the product away; after that the settings have no cards to list and say so.
 */
@RunWith(RobolectricTestRunner.class)
public class FCMainActivityTest {

    @After
    public void forgetTheConfig() {
        // AppSettings.instance is static and outlives a test in the same JVM; clearing it keeps
        // the learner settings from reaching tests that run later.
        AppSettings.instance = null;
    }

    @Test
    public void deleteAllAsksAndThenLeavesNoCards() {
        // Set before the word list opens, so the screens built afterwards are made under the
        // learner settings.
        AppSettings.instance = new LearnerDictionarySettings();
        final WordsActivity list = WordsFragmentTest.openWords();
        final WordItem bread = list.wordsFragment.getDictionary().getWordItem("bread", -1, true, false);
        final CardBoxes boxes = LaunchApplication.instance.getDialogLauncher().getFlashcards();
        final CardItem item = CardItem.fromWordItem(bread);
        // Goes straight into the CardBoxes held by the application's dialog launcher, the same
        // object the flashcards screen lists; the box's single entry pairs an empty CardItem with
        // the word's item.
        boxes.addBox(new CardBox(CardBox.CardBoxType.ONE_CARD_FOR_ARTICLE, item,
                new ArrayList<CardEntry>(Collections.singletonList(new CardEntry(new CardItem(), item)))));
        assertEquals(1, boxes.cardBoxes.size());

        final FCMainActivity screen = Robolectric.buildActivity(FCMainActivity.class).setup().get();
        // Runs the posted fragment transactions, without which findFragmentByTag would not yet
        // find the menu.
        ShadowLooper.idleMainLooper();
        final FCMainFragment menu = (FCMainFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(FCMainFragment.class.getCanonicalName());
        // how to make a card, settings, start quiz, icons, delete all
        assertEquals(5, menu.items.size());

        // Row 4 is "delete all" in the order listed above; the click only opens the question.
        menu.items.get(4).rowView.performClick();
        ShadowLooper.idleMainLooper();
        final ConfirmDialogProbe question = ConfirmDialogProbe.find(screen, DialogTags.DELETE_ALL_CARDS);
        // Nothing is taken away while the question is open; the count is still the one box added.
        assertEquals(1, boxes.cardBoxes.size());
        question.dialog.getView().findViewById(R.id.common_dialog_btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(boxes.cardBoxes.isEmpty());

        // Row 1 is the settings; with no boxes left, it shows a message instead of a list.
        menu.items.get(1).rowView.performClick();
        ShadowLooper.idleMainLooper();
        ConfirmDialogProbe.find(screen, DialogTags.NO_CARDS_ADDED);
    }

    /** the flashcards message of a kind the screen shows */
    static class ConfirmDialogProbe {
        final app.dictionary.brand.flashcards.dialogs.ConfirmDialog dialog;

        ConfirmDialogProbe(app.dictionary.brand.flashcards.dialogs.ConfirmDialog dialog) {
            this.dialog = dialog;
        }

        static ConfirmDialogProbe find(FCMainActivity screen, DialogTags kind) {
            // The dialog is registered under the tag's string form, so the kind's toString is the
            // lookup key; assertNotNull fails with the kind's name when no such dialog is up.
            final app.dictionary.brand.flashcards.dialogs.ConfirmDialog dialog = (app.dictionary.brand.flashcards.dialogs.ConfirmDialog)
                    screen.getSupportFragmentManager().findFragmentByTag(kind.toString());
            assertNotNull(kind + " shown", dialog);
            return new ConfirmDialogProbe(dialog);
        }
    }
}
