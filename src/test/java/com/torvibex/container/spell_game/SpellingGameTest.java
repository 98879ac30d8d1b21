package com.torvibex.container.spell_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.launch;
import static start.Screens.next;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.catalog.BillingHelper;
import app.catalog.DownloadManager;
import app.catalog.StoreClient;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.dictionary.AudioPlayer;
import app.dictionary.ui.WordsFragmentTest;
import app.spelling.ResultsFragment;
import app.spelling.SpellingGameFragment;

import com.torvibex.container.CatalogoActivity;
import com.torvibex.container.ProductActivity;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.TranslationActivityTest;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import start.Host;
import start.Screens;

/**
 * The spelling game: words go to the spelling list from their articles' menu, the game starts
 * from the spelling product's page, a word is played and typed, and the results and the
 * statistics count the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SpellingGameTest {

	@BeforeClass
	public static void spellingBrand() {
		// a brand whose articles offer the spelling list
		System.setProperty("catalog.brand", "phrasebook");
	}

	@AfterClass
	public static void defaultBrand() {
		System.clearProperty("catalog.brand");
	}

	/** the test's store: the account bought the spelling product */
	@Before
	public void paidStore() {
		// a new process's billing isn't connected yet: it asks the store at the catalog's start
		BillingHelper.instance = null;
		BillingHelper.getInstance().store = new StoreClient() {
			@Override
			public Set<String> queryOwned() {
				return Collections.singleton("EnSpell");
			}
		};
	}

	@After
	public void unpaidStore() {
		// the next test's process has none of this one's billing
		BillingHelper.instance = null;
		Screens.removeDownloads();
	}

	/** the article menu's item, after the menu was prepared for the article's loaded page */
	static void pressMenuItem(TranslationActivity activity, int id) {
		TranslationActivityTest.page(activity.translationFragment);
		final Menu menu = shadowOf(activity).getOptionsMenu();
		assertNotNull(menu);
		assertTrue(menu.findItem(id).isVisible());
		shadowOf(activity).clickMenuItem(id);
		ShadowLooper.idleMainLooper();
	}

	static void answer(GameActivity game, String text) {
		final SpellingGameFragment fragment = (SpellingGameFragment) game.getSupportFragmentManager().findFragmentById(R.id.fragment_parent);
		((EditText) fragment.rootView.findViewById(R.id.spelling_game_answer_field)).setText(text);
		fragment.rootView.findViewById(R.id.spelling_game_next_button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The spelling product's base is downloaded from its row in the catalog at the app's start;
	 * returns the row.
	 */
	static int downloadBase(CatalogoActivity catalog) throws Exception {
		final Product spelling = ProductCatalog.getInstance().findProduct("EnSpell");
		assertTrue(spelling.isOwned());
		final ListView products = catalog.getCatalog().listView;
		int row = 0;
		while (!"EnSpell".equals(((Product) products.getAdapter().getItem(row)).productId))
			row++;
		products.getAdapter().getView(row, null, products).findViewById(R.id.dictionary)
				.findViewById(R.id.download).performClick();
		Screens.waitUntil(() -> DownloadManager.getInstance().getStatus(spelling, spelling.getMainFile())
				== DownloadManager.DownloadStatus.DOWNLOADED);
		assertEquals(DownloadManager.DownloadStatus.DOWNLOADED,
				DownloadManager.getInstance().getStatus(spelling, spelling.getMainFile()));
		return row;
	}

	/** the game's start screen, from the spelling product's page */
	static SpellGameStartActivityCat openStart(CatalogoActivity catalog, int row) {
		final ListView products = catalog.getCatalog().listView;
		products.performItemClick(products.getAdapter().getView(row, null, products), row, row);
		final ProductActivity page = next(catalog, ProductActivity.class);
		page.findViewById(R.id.app).performClick();
		return next(page, SpellGameStartActivityCat.class);
	}

	/** Start pressed: the game's first word is played */
	static GameActivity play(SpellGameStartActivityCat start) {
		// a new process has no player yet: this one's clip of an earlier test, whose end that test's
		// looper took with it, no longer plays
		AudioPlayer.getInstance(RuntimeEnvironment.getApplication()).playingPcm = false;
		start.findViewById(R.id.start).performClick();
		final GameActivity game = next(start, GameActivity.class);
		assertTrue(AudioPlayer.getInstance(RuntimeEnvironment.getApplication()).playingPcm);
		return game;
	}

	/**
	 * After the spelling base's download, apple and book go to the spelling list from their
	 * articles' menu; then the spelling product's page starts the game of English words, of all
	 * words or of the words of the list only.
	 */
	static GameActivity startGame(boolean listOnly) throws Exception {
		Host.giveFreeSpace();
		Host.serveDownloads();
		// the catalog, at the app's start: the spelling product is the account's
		final CatalogoActivity catalog = (CatalogoActivity) launch();
		final int row = downloadBase(catalog);

		final TranslationActivity apple = TranslationActivityTest.openArticle("apple");
		pressMenuItem(apple, R.id.spelling_add);
		// the menu offers to take the word out again
		assertTrue(shadowOf(apple).getOptionsMenu().findItem(R.id.spelling_del).isVisible());
		final TranslationActivity book = TranslationActivityTest.openArticle("book");
		pressMenuItem(book, R.id.spelling_add);
		// and garden, which the spelling base lacks
		pressMenuItem(TranslationActivityTest.openArticle("garden"), R.id.spelling_add);

		final SpellGameStartActivityCat start = openStart(catalog, row);
		start.categoryList.performItemClick(start.categoryList.getAdapter().getView(0, null, start.categoryList), 0, 0);
		// English, whose sound base is on the device, is chosen
		assertEquals("en", SpellGameStartActivityCat.getLanguage(start));
		if (listOnly)
			start.wordsGroup.check(R.id.changed_words);
		final GameActivity game = play(start);
		// the list's words, or all words: up to 10 of the base's 6
		assertEquals(listOnly ? 2 : 6, GameActivity.questionCount);
		return game;
	}

	@Test
	public void aGameFromTheProductPageCountsRightAndWrongAnswers() throws Exception {
		final GameActivity game = startGame(false);
		final SpellingGameFragment fragment = (SpellingGameFragment) game.getSupportFragmentManager().findFragmentById(R.id.fragment_parent);
		final String first = fragment.answers[0];
		final String second = fragment.answers[1];
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		answer(game, first);
		for (int i = 1; i < 6; i++)
			answer(game, "wrogn");

		final ResultsFragment results = (ResultsFragment) game.getSupportFragmentManager().getFragments().get(1);
		assertEquals("You spelt 1/6 words right!", ((TextView) results.rootView.findViewById(R.id.spelling_game_results_title)).getText().toString());
		final LinearLayout lines = (LinearLayout) results.rootView.findViewById(R.id.spelling_game_results_markers);
		assertEquals(first, ((TextView) lines.getChildAt(0).findViewById(R.id.answer)).getText().toString());
		assertEquals("wrogn " + second, ((TextView) lines.getChildAt(1).findViewById(R.id.answer)).getText().toString());

		final StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class).putExtra("changedLang", "en")).setup().get();
		final ListView rows = (ListView) statistics.findViewById(R.id.statistics_list);
		// the words of the spelling list and the words played, with their share of right answers
		final Map<String, String> accuracy = new HashMap<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			final View line = rows.getAdapter().getView(i, null, rows);
			accuracy.put(((TextView) line.findViewById(R.id.word_name)).getText().toString(),
					((TextView) line.findViewById(R.id.word_accuracy)).getText().toString());
		}
		assertEquals("100%", accuracy.get(first));
		assertEquals("0%", accuracy.get(second));
		assertTrue(accuracy.toString(), accuracy.containsKey("apple") && accuracy.containsKey("book"));
	}

	@Test
	public void aGameOfTheListOnlyPlaysTheWordsOfTheList() throws Exception {
		final GameActivity game = startGame(true);
		final SpellingGameFragment fragment = (SpellingGameFragment) game.getSupportFragmentManager().findFragmentById(R.id.fragment_parent);
		assertEquals(new HashSet<>(Arrays.asList("apple", "book")), new HashSet<>(Arrays.asList(fragment.answers)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		answer(game, fragment.answers[0]);
		answer(game, "wrogn");
		final ResultsFragment results = (ResultsFragment) game.getSupportFragmentManager().getFragments().get(1);
		assertEquals("You spelt 1/2 words right!", ((TextView) results.rootView.findViewById(R.id.spelling_game_results_title)).getText().toString());
	}

	@Test
	public void theResultsStayWhenThePhoneIsTurned() throws Exception {
		final GameActivity game = startGame(true);
		final SpellingGameFragment fragment = (SpellingGameFragment) game.getSupportFragmentManager().findFragmentById(R.id.fragment_parent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		answer(game, fragment.answers[0]);
		answer(game, "wrogn");
		// turned, the screen is made again from its saved state
		final Bundle saved = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(game, saved);
		final GameActivity turned = Robolectric.buildActivity(GameActivity.class, game.getIntent()).setup(saved).get();
		ShadowLooper.idleMainLooper();
		final ResultsFragment results = (ResultsFragment) turned.getSupportFragmentManager().getFragments().get(1);
		assertEquals("You spelt 1/2 words right!", ((TextView) results.rootView.findViewById(R.id.spelling_game_results_title)).getText().toString());
		final LinearLayout lines = (LinearLayout) results.rootView.findViewById(R.id.spelling_game_results_markers);
		assertEquals(fragment.answers[0], ((TextView) lines.getChildAt(0).findViewById(R.id.answer)).getText().toString());
		assertEquals("wrogn " + fragment.answers[1], ((TextView) lines.getChildAt(1).findViewById(R.id.answer)).getText().toString());
	}

	@Test
	public void theStatisticsOfALanguageNotPlayedYetAreEmpty() {
		WordsFragmentTest.openWords();
		final StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class).putExtra("changedLang", "en")).setup().get();
		assertEquals(0, ((ListView) statistics.findViewById(R.id.statistics_list)).getAdapter().getCount());
	}

	@Test
	public void aListOfWordsTheBaseLacksAsksNothing() throws Exception {
		Host.giveFreeSpace();
		Host.serveDownloads();
		final CatalogoActivity catalog = (CatalogoActivity) launch();
		final int row = downloadBase(catalog);
		pressMenuItem(TranslationActivityTest.openArticle("garden"), R.id.spelling_add);
		final SpellGameStartActivityCat start = openStart(catalog, row);
		start.wordsGroup.check(R.id.changed_words);
		start.findViewById(R.id.start).performClick();
		// the game screen closes at once, back to the start screen
		assertTrue(next(start, GameActivity.class).isFinishing());
	}
}
