package com.torvibex.container.pons_games;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.catalog.AppUtils;
import app.common.util.DictionaryUtils;
import app.dictionary.Language;
import app.dictionary.search.DetailedSearchResult;
import app.dictionary.search.EngineHolder;
import app.dictionary.search.DictionaryLoader;
import app.dictionary.search.GameItem;
import app.game.GameOverFragment;

import com.evrivo.wrappers.engine.JNIEngine;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.pons_games.game_settings.SettingsGamesActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.torrinex.dictionaries.R;

/**
 * Plays a game of the games hub (the extra gameClass, a fragment) with the words the user chose
 * for the language pair (extras changedLangTo and changedLangFrom: the product's source and target
 * languages). Each round takes up to 6 of them (12 on tablets) at random, asked in the direction
 * chosen on the hub (typeofsample: the two directions in the order the hub shows them, or both
 * mixed); in the demo (stateproduct) the locked words stay out. The action bar's new-game action
 * starts another round.
 */
public class GameActivity extends ActionBarActivity {

	public Class<?> gameClass;
	public MenuItem newGameItem;
	public final Random random = new Random();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pons_game);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		final int game = getIntent().getIntExtra("curgamenum", 0);
		getSupportActionBar().setTitle(GameOverFragment.GAME_NAMES[game]);
		try {
			gameClass = Class.forName(getIntent().getStringExtra("gameClass"));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (savedInstanceState == null) {
			startGame(gameClass);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pons_game, menu);
		newGameItem = menu.findItem(R.id.action_new_game);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_new_game) {
			startGame(gameClass);
			return true;
		}
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A new round of the game with new words, in place of the one shown and its game-over screen.
	 */
	public void startGame(Class<?> game) {
		final Fragment fragment;
		try {
			fragment = (Fragment) game.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		gameClass = game;
		fragment.setArguments(createArguments());
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.replace(R.id.dictionaries_container, fragment);
		for (Fragment shown : getSupportFragmentManager().getFragments()) {
			if (shown instanceof GameOverFragment) {
				transaction.remove(shown);
			}
		}
		transaction.commitNow();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		final android.view.View action = findViewById(R.id.action_new_game);
		if (action != null) {
			action.setVisibility(android.view.View.VISIBLE);
		}
	}

	/**
	 * A round's words: questions and answers (a pair at each index), whether each is asked from
	 * the base's headword (waytranslations), the headword's note (prefixes), the translations
	 * accepted as answers (translates), and the pair at index 0 once more (question, answer).
	 */
	public Bundle createArguments() {
		final Bundle extras = getIntent().getExtras();
		final String from = extras.getString("changedLangTo");
		final String to = extras.getString("changedLangFrom");
		final Pair<JSONArray, JSONArray> chosen = AppUtils.loadSavedSelection(SettingsGamesActivity.getSettingsStore(this), from, to);
		final List<GameItem> words = AppUtils.filterWords(chosen.first, chosen.second, from, to);
		if (extras.getBoolean("stateproduct")) {
			for (Iterator<GameItem> word = words.iterator(); word.hasNext(); ) {
				if (word.next().isLocked()) {
					word.remove();
				}
			}
		}
		Collections.shuffle(words, random);
		final int count = Math.min(words.size(), AppUtils.isTablet ? 12 : 6);

		// the hub shows the direction from German first, else from the product's source language
		final String first = "de".equals(to) ? to : from;
		final boolean firstFromHeadword = first.equals(getHeadwordLanguage(from, to));
		final int sample = extras.getInt("typeofsample");

		final String[] questions = new String[count];
		final String[] answers = new String[count];
		final ArrayList<Boolean> ways = new ArrayList<>();
		final ArrayList<String> prefixes = new ArrayList<>();
		final ArrayList<ArrayList<String>> translations = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			final DetailedSearchResult word = (DetailedSearchResult) words.get(i);
			final boolean fromHeadword = sample == 2 ? random.nextBoolean() : (sample == 0) == firstFromHeadword;
			questions[i] = fromHeadword ? word.display : word.name;
			answers[i] = fromHeadword ? word.name : word.display;
			ways.add(fromHeadword);
			prefixes.add(word.note);
			final ArrayList<String> translation = new ArrayList<>();
			translation.add(word.name);
			translations.add(translation);
		}
		final Bundle arguments = new Bundle();
		arguments.putSerializable("questions", questions);
		arguments.putSerializable("answers", answers);
		arguments.putSerializable("waytranslations", ways);
		arguments.putSerializable("prefixes", prefixes);
		arguments.putSerializable("translates", translations);
		if (count > 0) {
			arguments.putString("question", questions[0]);
			arguments.putString("answer", answers[0]);
		}
		return arguments;
	}

	/** the language of the headwords of the pair's games base: the source language of its list 0 */
	public static String getHeadwordLanguage(String from, String to) {
		final EngineHolder base = DictionaryLoader.findForLanguages(from, to);
		if (base == null) {
			return from;
		}
		try {
			return Language.fromId(DictionaryUtils.reverseBytes(JNIEngine.getNativeEngine(base.engine)
					.getListHeaderInt(base.engine.getHandle(), 0, JNIEngine.HEADER_LANGUAGE_FROM))).isoCode;
		} finally {
			base.close();
		}
	}
}
