package app.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import app.flashcards.box.CardBox;
import app.flashcards.box.CardEntry;
import app.dictionary.ui.TranslationFragment;

import com.evrivo.core.WordItem;
import com.torvibex.container.flashcard.ui.FCAddingCardsActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.TranslationActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

/**
 * Flashcards of the English-German sample product: "add to flashcards" in an article puts the word's
 * card box into the flashcards (a one-sense word at once, a word of several senses through the
 * card-adding screen, where the reader picks the senses), the card boxes count it, and it is kept
 * in the product's flashcard file.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashcardsTest {

    /** the article fragment of a word, opened from the word list, its page loaded */
    static TranslationFragment openArticle(String word) {
        final TranslationFragment fragment = TranslationActivityTest.openArticle(word).translationFragment;
        shadowOf(fragment.getWebView()).performSuccessfulPageLoadClientCallbacks();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    static CardBoxes flashcards() {
        return LaunchApplication.instance.getDialogLauncher().getFlashcards();
    }

    @Test
    public void addingAOneSenseWordPutsItsCardInTheFlashcards() {
        final TranslationFragment fragment = openArticle("bread");
        final WordItem bread = fragment.getPresenter().item;
        assertEquals(0, flashcards().countActive());

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.flashcards_add));

        assertEquals(1, flashcards().countActive());
        final CardBox box = flashcards().findBoxForItem(bread, CardBox.CardBoxType.ONE_CARD_FOR_ARTICLE);
        assertNotNull(box);
        assertEquals("bread", box.item.text);
        // kept in the product's file: a store read afresh has it
        final CardBoxes stored = new CardBoxes(flashcards().product, flashcards().dictionary);
        assertTrue(stored.containsItem(bread, CardBox.CardBoxType.ONE_CARD_FOR_ARTICLE));

        // "remove from flashcards" leaves the box out of practice
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.flashcards_del));
        assertEquals(0, flashcards().countActive());
    }

    @Test
    public void aWordOfSeveralSensesIsAddedThroughTheCardAddingScreen() throws InterruptedException {
        final TranslationFragment fragment = openArticle("book");
        final WordItem book = fragment.getPresenter().item;

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.flashcards_add));

        final Intent adding = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(FCAddingCardsActivity.class.getName(), adding.getComponent().getClassName());
        final CardBox pending = flashcards().currentBox;
        assertEquals(CardBox.CardBoxType.MANY_CARDS_FOR_ARTICLE, pending.type);
        assertEquals(2, pending.entries.size());
        assertEquals(0, flashcards().countActive());

        final FCAddingCardsActivity screen = Robolectric.buildActivity(FCAddingCardsActivity.class, adding).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // the cards' pages are made from the article on the render thread
        screen.addCardsFragment.cardManager.workerThread.join(20000);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.addCardsFragment.cards.get(0).backHtml, screen.addCardsFragment.cards.get(0).backHtml.contains("Buch"));
        // the reader leaves the second sense out
        screen.addCardsFragment.adapter.onItemClick(null, screen.addCardsFragment.adapter.getView(1, null, null), 1, 1);
        assertFalse(pending.entries.get(1).selected);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(1, flashcards().countActive());
        final CardBox box = flashcards().findBoxForItem(book, CardBox.CardBoxType.MANY_CARDS_FOR_ARTICLE);
        assertNotNull(box);
        int inBox = 0;
        for (CardEntry entry : box.entries) {
            inBox += entry.inBox ? 1 : 0;
        }
        assertEquals(1, inBox);
    }
}
