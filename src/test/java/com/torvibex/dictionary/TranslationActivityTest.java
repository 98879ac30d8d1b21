package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import app.dictionary.AudioPlayer;
import app.dictionary.ui.HideBlocksBridge;
import app.dictionary.ui.TranslationFragment;
import app.dictionary.ui.WordsFragment;
import app.dictionary.ui.WordsFragmentTest;
import app.engine.article.Loader;
import app.engine.core.HideBlocks;
import app.search.mode.SearchMode;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.time.Duration;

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
 * its article (titled with it), swiping goes to the next word, a cross-reference opens its target
 * (and back returns), the voice button plays a word's sound, the word forms of a word are listed,
 * a picture link shows its picture, and a hidden kind of block leaves the article until the
 * article's own item shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationActivityTest {

    @After
    public void showAllBlocks() {
        HideBlocks.setHidden("example", false);
    }

    /** the article screen the word list opens for a word */
    public static TranslationActivity openArticle(String word) {
        return openArticle(WordsFragmentTest.openWords(), word);
    }

    /** the article screen the word list opens for a word, tapped in the list as the user does */
    public static TranslationActivity openArticle(WordsActivity words, String word) {
        final ListView list = (ListView) words.wordsFragment.selectionHelper.view;
        int row = 0;
        while (!word.equals(((WordItem) list.getAdapter().getItem(row)).getWord()))
            row++;
        // the list scrolled to the row, laid out on the screen
        list.setSelection(row);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        ShadowLooper.idleMainLooper();
        final Intent article = shadowOf(words).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), article.getComponent().getClassName());
        final TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class, article).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** the page the article's web view shows, after it finished loading */
    public static String page(TranslationFragment fragment) {
        final WebView web = fragment.getWebView();
        // the web view tells its client that the page is loaded, as a real one does; the host's
        // web view, told to do so by itself (performSuccessfulPageLoadClientCallbacks), counts the
        // page's scripts that the app runs ("javascript:" urls, which load no page) as pages too,
        // and the app runs one each time a page is loaded: it would go on for ever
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
    public void aFullTextHitMarksTheWordItWasFoundBy() {
        final WordsActivity words = WordsFragmentTest.openWords();
        words.wordsFragment.setSearchMode(SearchMode.FULLTEXT);
        words.wordsFragment.inputField.setText("windowsill");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WordsFragment.SEARCH_DELAY + 100));
        final TranslationActivity activity = openArticle(words, words.wordsFragment.getWordListAdapter().getWordItem(0).getWord());
        final String page = page(activity.translationFragment);
        assertTrue(page, page.contains("<span shdd-hl>the cat sleeps on the windowsill</span>"));
    }

    @Test
    public void swipingShowsTheNextWord() {
        final TranslationSwipeFragment fragment = (TranslationSwipeFragment) openArticle("apple").translationFragment;
        page(fragment);
        fragment.new SwipeListener().onSwipe(true, -300f);
        ShadowLooper.idleMainLooper();
        assertEquals("book", fragment.getPresenter().item.getWord());
        assertTrue(page(fragment).contains("Buch"));
        assertEquals("book", fragment.getActionBarActivity().getSupportActionBar().getTitle());
    }

    @Test
    public void aCrossReferenceOpensItsTargetAndBackReturns() {
        final TranslationFragment fragment = openArticle("apple").translationFragment;
        page(fragment);
        final WebView web = fragment.getWebView();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cref:fruit"));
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

    /** the article's own voice button, in its toolbar */
    static View voiceButton(TranslationFragment fragment) {
        return fragment.mOptionsController.bottomBar.container.findViewById(R.id.voice);
    }

    @Test
    public void theVoiceButtonPlaysAWordWithSoundAndShowsForNoOther() {
        final TranslationFragment withSound = openArticle("apple").translationFragment;
        page(withSound);
        AudioPlayer.getInstance(RuntimeEnvironment.getApplication()).playingPcm = false;
        assertEquals(View.VISIBLE, voiceButton(withSound).getVisibility());
        voiceButton(withSound).performClick();
        assertTrue(AudioPlayer.getInstance(RuntimeEnvironment.getApplication()).playingPcm);
        ShadowLooper.idleMainLooper();

        final TranslationFragment withoutSound = openArticle("bread").translationFragment;
        page(withoutSound);
        assertEquals(View.GONE, voiceButton(withoutSound).getVisibility());
    }

    @Test
    public void theWordFormsOfAWordListItsFormsByName() {
        final TranslationActivity activity = openArticle("go");
        page(activity.translationFragment);
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.morpho).isVisible());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.morpho));
        final Intent forms = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslationMorphoActivity.class.getName(), forms.getComponent().getClassName());
        final TranslationMorphoActivity morpho = Robolectric.buildActivity(TranslationMorphoActivity.class, forms).setup().get();
        ShadowLooper.idleMainLooper();
        final String page = shadowOf(morpho.morphoFragment.getWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<b>went</b> past tense"));
        assertTrue(page, page.contains("<b>gone</b> past participle"));
        assertFalse(page, page.contains("<b>go</b>"));
        assertFalse(page, page.contains(":"));
    }

    @Test
    public void aPictureLinkShowsThePictureAndAMissingOneSaysSo() {
        final TranslationActivity activity = openArticle("flower");
        final WebView web = activity.translationFragment.getWebView();
        final String page = page(activity.translationFragment);
        assertTrue(page, page.contains("href=\"img:/1.jpg\""));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "img:/1.jpg"));
        final TranslationImageActivity picture = Robolectric.buildActivity(TranslationImageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertFalse(picture.isFinishing());
        assertTrue(shadowOf(picture.webView).getLastLoadDataWithBaseURL().data.contains("src=\"data:image/png;base64,iVBOR"));

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "img:/7.jpg"));
        final TranslationImageActivity missing = Robolectric.buildActivity(TranslationImageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals(missing.getString(R.string.no_picture), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hidingABlockRemovesItFromTheArticleAndTheArticleShowsItAgain() {
        WordsFragmentTest.openWords();
        final SettingsHideBlocksActivity settings = Robolectric.buildActivity(SettingsHideBlocksActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the kinds of parts of all the list's articles are offered, numbered senses among them
        final String form = shadowOf(settings.controlFragment.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(form, form.contains("id=\"sense\""));
        final HideBlocksBridge bridge = (HideBlocksBridge) shadowOf(settings.controlFragment.webView).getJavascriptInterface("hbs");
        bridge.onChanged("example", false);
        ShadowLooper.idleMainLooper();
        assertTrue(HideBlocks.isHidden("example"));
        bridge.done();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isFinishing());

        final TranslationActivity activity = openArticle("apple");
        final String page = page(activity.translationFragment);
        assertTrue(page.contains("Apfel"));
        assertFalse(page, page.contains("an apple a day"));
        // the article's own item shows the hidden parts, and hides them again
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.hideblock_expand).isVisible());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.hideblock_expand));
        ShadowLooper.idleMainLooper();
        assertTrue(page(activity.translationFragment).contains("an apple a day"));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.hideblock_collapse));
        ShadowLooper.idleMainLooper();
        assertFalse(page(activity.translationFragment).contains("an apple a day"));
    }
}
