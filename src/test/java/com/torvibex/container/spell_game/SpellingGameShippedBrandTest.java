package com.torvibex.container.spell_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.launch;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.spelling.ResultsFragment;
import app.spelling.SpellingGameFragment;

import com.torvibex.container.CatalogoActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torrinex.dictionaries.R;

import start.Host;
import start.Screens;

/**
 * The spelling game in the shipped brand, whose articles add no words to the spelling list: the
 * start screen opens with its first open language chosen, and "All words" plays the base's words.
 */
@RunWith(RobolectricTestRunner.class)
public class SpellingGameShippedBrandTest {

	@Before
	public void paidStore() {
		new SpellingGameTest().paidStore();
	}

	@After
	public void unpaidStore() {
		new SpellingGameTest().unpaidStore();
	}

	@Test
	public void allWordsWithAnEmptyListPlaysTheBase() throws Exception {
		Host.giveFreeSpace();
		Host.serveDownloads();
		final CatalogoActivity catalog = (CatalogoActivity) launch();
		final SpellGameStartActivityCat start = SpellingGameTest.openStart(catalog, SpellingGameTest.downloadBase(catalog));
		// the game product, open for its games, starts no screen over them
		assertNull(shadowOf(start).getNextStartedActivity());
		// English is chosen, its row marked, before any tap
		assertEquals("en", SpellGameStartActivityCat.getLanguage(start));
		assertEquals(start.getResources().getColor(R.color.list_item_pressed),
				((ColorDrawable) start.categoryList.getChildAt(0).getBackground()).getColor());
		// no word changed: that game can't start
		final View startButton = start.findViewById(R.id.start);
		start.findViewById(R.id.changed_words).performClick();
		assertFalse(startButton.isEnabled());
		assertEquals(0.3F, startButton.getAlpha(), 0);
		start.findViewById(R.id.all_words).performClick();
		assertTrue(startButton.isEnabled());

		final GameActivity game = SpellingGameTest.play(start);
		assertNull(shadowOf(game).getNextStartedActivity());
		final SpellingGameFragment fragment = (SpellingGameFragment) game.getSupportFragmentManager().findFragmentById(R.id.fragment_parent);
		assertEquals(new HashSet<>(Arrays.asList("apple", "book", "cat", "dog", "house", "water")),
				new HashSet<>(Arrays.asList(fragment.answers)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		SpellingGameTest.answer(game, fragment.answers[0]);
		for (int i = 1; i < 6; i++)
			SpellingGameTest.answer(game, "wrogn");
		final ResultsFragment results = (ResultsFragment) game.getSupportFragmentManager().getFragments().get(1);
		assertEquals("You spelt 1/6 words right!", ((TextView) results.rootView.findViewById(R.id.spelling_game_results_title)).getText().toString());
		// the results lie over the game with the screen's background
		final TypedValue screen = new TypedValue();
		game.getTheme().resolveAttribute(android.R.attr.windowBackground, screen, true);
		assertEquals(screen.data, ((ColorDrawable) results.rootView.getBackground()).getColor());

		// nor at the app's next start, where it is still the current product
		Screens.newProcess();
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}
}
