package com.torvibex.container.pons_games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import app.dictionary.ui.WordsFragmentTest;
import app.selection.ActivityType;
import app.selection.NavHelper;

import com.torvibex.container.pons_games.game_settings.SettingsGamesActivity;
import com.torvibex.container.pons_games.game_settings.SettingsGamesActivityGroups;
import com.torvibex.dictionary.WordsActivity;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

@RunWith(RobolectricTestRunner.class)
public class GamesHubTest {

	@BeforeClass
	public static void publisherBrand() {
		System.setProperty("catalog.brand", "publisher");
	}

	@AfterClass
	public static void defaultBrand() {
		System.clearProperty("catalog.brand");
	}

	static SettingsGamesActivity openHub() {
		final WordsActivity words = WordsFragmentTest.openWords();
		words.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		final NavHelper drawer = words.getNavHelper();
		for (int frame = 0; frame < 60 && !drawer.drawerLayout.isDrawerOpen(Gravity.START); frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			drawer.drawerLayout.computeScroll();
		}
		final int games = drawer.adapter.getGroupPosition(ActivityType.PONS_GAMES);
		drawer.listView.performItemClick(drawer.listView.getChildAt(games), games, games);
		final Intent next = shadowOf(words).getNextStartedActivity();
		assertEquals(SettingsGamesActivity.class.getName(), next.getComponent().getClassName());
		final SettingsGamesActivity hub = Robolectric.buildActivity(SettingsGamesActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		return hub;
	}

	@Test
	public void explore() {
		final SettingsGamesActivity hub = openHub();
		System.out.println("games " + hub.recognizing.getCount() + " demo " + SettingsGamesActivity.demoMode);
		hub.findViewById(R.id.settings_change_own_vocabulary).performClick();
		final Intent pick = shadowOf(hub).getNextStartedActivity();
		final SettingsGamesActivityGroups picker = Robolectric.buildActivity(SettingsGamesActivityGroups.class, pick).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("items " + picker.adapter.getCount());
		for (int i = 0; i < picker.adapter.getCount(); i++) System.out.println(picker.adapter.items.get(i).name + " " + picker.adapter.items.get(i).isWord());
		android.widget.ListView lv = picker.list;
		System.out.println("children " + lv.getChildCount());
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		System.out.println(SettingsGamesActivity.getSettingsStore(picker).getAll());
		picker.finish();
		hub.recognizing.performItemClick(hub.recognizing.getChildAt(0), 0, 0);
		final Intent game = shadowOf(hub).getNextStartedActivity();
		System.out.println(game + " " + game.getExtras());
		final GameActivity activity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("fragments " + activity.getSupportFragmentManager().getFragments());
		System.out.println("action view " + activity.findViewById(R.id.action_new_game) + " item " + activity.newGameItem);
		app.memory.MemoryGameFragment memory = (app.memory.MemoryGameFragment) activity.getSupportFragmentManager().getFragments().get(0);
		System.out.println("cards " + memory.cards.size() + " q " + java.util.Arrays.toString(memory.questions) + " a " + java.util.Arrays.toString(memory.answers));
		for (int pair = 0; pair < memory.pairCount; pair++) {
			View first = null, second = null;
			for (View card : memory.cards) {
				app.memory.CardTag tag = (app.memory.CardTag) card.getTag();
				if (tag.pairIndex == pair) { if (first == null) first = card; else second = card; }
			}
			first.performClick();
			ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
			second.performClick();
			ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
			System.out.println("pair " + pair + " state " + memory.state + " removed " + ((app.memory.CardTag) first.getTag()).removed);
		}
		System.out.println("fragments " + activity.getSupportFragmentManager().getFragments());
	}
}
