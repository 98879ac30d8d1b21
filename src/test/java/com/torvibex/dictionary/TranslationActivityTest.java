package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.dictionary.AudioPlayer;
import app.dictionary.ui.HideBlocksBridge;
import app.dictionary.ui.TranslationFragment;
import app.dictionary.ui.WordsFragmentTest;
import app.engine.article.Loader;
import app.engine.core.HideBlocks;

import com.evrivo.core.Dictionary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.torrinex.dictionaries.R;

/**
 * The article screen of the English-German sample product: a word chosen in the word list shows
 * its article, swiping goes to the next word, a cross-reference opens its target (and back returns),
 * the voice button plays a word's sound or says there is none, and a hidden kind of block leaves
 * the article.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationActivityTest {

    @After
    public void showAllBlocks() {
        HideBlocks.setHidden("example", false);
    }

    /** the article screen the word list opens for a word */
    public static TranslationActivity openArticle(String word) {
        final WordsActivity words = WordsFragmentTest.openWords();
        final Dictionary dictionary = words.wordsFragment.getDictionary();
        words.wordsFragment.onItemOpened(dictionary.getWordItem(word, -1, true, false), true);
        final Intent article = shadowOf(words).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), article.getComponent().getClassName());
        final TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class, article).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** the page the article's web view shows, after it finished loading */
    static String page(TranslationFragment fragment) {
        final WebView web = fragment.getWebView();
        // the web view tells its client that the page is loaded, as a real one does
        shadowOf(web).getWebViewClient().onPageFinished(web, Loader.BASE_URL);
        ShadowLooper.idleMainLooper();
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void choosingAWordShowsItsArticle() {
        final TranslationFragment fragment = openArticle("apple").translationFragment;
        assertEquals("apple", fragment.getPresenter().item.getWord());
        final String page = page(fragment);
        assertTrue(page, page.contains("Apfel"));
        assertTrue(page, page.contains("an apple a day"));
    }

    @Test
    public void swipingShowsTheNextWord() {
        final TranslationSwipeFragment fragment = (TranslationSwipeFragment) openArticle("apple").translationFragment;
        page(fragment);
        fragment.new SwipeListener().onSwipe(true, -300f);
        ShadowLooper.idleMainLooper();
        assertEquals("book", fragment.getPresenter().item.getWord());
        assertTrue(page(fragment).contains("Buch"));
    }

    @Test
    public void aCrossReferenceOpensItsTargetAndBackReturns() {
        final TranslationFragment fragment = openArticle("apple").translationFragment;
        page(fragment);
        assertTrue(fragment.getPresenter().openUrl("cref:fruit"));
        assertNotNull(fragment.crossRefDialog);
        final Dictionary dictionary = fragment.getManager().getDictionary();
        fragment.crossRefDialog.listener.onWordSelected(dictionary.getWordItem("fruit", -1, true, false));
        ShadowLooper.idleMainLooper();
        assertEquals("fruit", fragment.getPresenter().item.getWord());
        assertTrue(page(fragment).contains("Obst"));

        assertTrue(fragment.getPresenter().canGoBack());
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.back));
        ShadowLooper.idleMainLooper();
        assertEquals("apple", fragment.getPresenter().item.getWord());
        assertTrue(fragment.getPresenter().canGoForward());
    }

    @Test
    public void theVoiceButtonPlaysTheWordOrSaysItHasNoSound() {
        final TranslationFragment withSound = openArticle("apple").translationFragment;
        page(withSound);
        AudioPlayer.getInstance(RuntimeEnvironment.getApplication()).playingPcm = false;
        withSound.onOptionsItemSelected(new RoboMenuItem(R.id.voice));
        assertTrue(AudioPlayer.getInstance(RuntimeEnvironment.getApplication()).playingPcm);
        ShadowLooper.idleMainLooper();

        final TranslationFragment withoutSound = openArticle("bread").translationFragment;
        page(withoutSound);
        withoutSound.onOptionsItemSelected(new RoboMenuItem(R.id.voice));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_sound_for_word), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hidingABlockRemovesItFromTheArticle() {
        WordsFragmentTest.openWords();
        final SettingsHideBlocksActivity settings = Robolectric.buildActivity(SettingsHideBlocksActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        new HideBlocksBridge(settings.controlFragment).onChanged("example", false);
        ShadowLooper.idleMainLooper();
        assertTrue(HideBlocks.isHidden("example"));

        final String page = page(openArticle("apple").translationFragment);
        assertTrue(page.contains("Apfel"));
        assertFalse(page, page.contains("an apple a day"));
    }
}
