package com.torvibex.container.spell_game;

import android.os.Bundle;
import android.util.Pair;

import app.catalog2.Product;
import app.dictionary.search.WordPicker;
import app.spelling.SpellingGameFragment;
import app.storage.FavouritesManager;
import app.storage.GameDatabase;

import com.evrivo.wrappers.engine.JNIEngine;
import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * The spelling game screen. The game's settings are static, so the game's fragments and its
 * results read them: the language played, the number of questions and whether only the words
 * selected for practice are played. The screen holds the spelling database and the favourites
 * open while it exists. A new game picks its words from the spelling base of the language and
 * hosts the game's fragment; the results follow in the same place.
 */
public class GameActivity extends ActionBarActivity {

	/** ISO code of the language played */
	public static String currentLanguage;
	public static int questionCount;
	/** set by the start screens when only the words selected for practice are played */
	public static boolean selectedWordsOnly;

	public GameDatabase gameDatabase;
	public FavouritesManager favourites;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentLanguage = getIntent().getStringExtra("changedLang");
		questionCount = getIntent().getIntExtra("countquestions", 0);
		gameDatabase = new GameDatabase(getApplicationContext()).open();
		favourites = new FavouritesManager(getApplicationContext()).load();
		setContentView(R.layout.spell_game_activity);
		if (savedInstanceState == null) {
			final Bundle args = new Bundle();
			pickWords(args);
			// none of the listed words is in the base: there is nothing to ask
			if (questionCount == 0) {
				finish();
				return;
			}
			final SpellingGameFragment game = new SpellingGameFragment();
			game.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_parent, game).commit();
		}
	}

	/**
	 * Picks the game's words into the fragment's arguments: "answers", the words, and
	 * "soundparam", their indexes in the spelling base, which are the sounds played. The base is
	 * the product's file of the language where it has one, else the language's list of the
	 * dictionary.
	 */
	public void pickWords(Bundle args) {
		final Product product = LaunchApplication.getCurrentProduct();
		final WordPicker picker = new WordPicker(currentLanguage, this,
				Product.findFileByName(product, currentLanguage) == null);
		final List<Pair<String, Integer>> words;
		try {
			// "All words" asks up to 10 words of the whole base, whatever the spelling list holds
			if (!selectedWordsOnly)
				questionCount = Math.min(10, picker.engine.getWordCount());
			words = picker.pickWords(this, new ArrayList<>(Collections.singletonList(questionCount)), selectedWordsOnly);
		} finally {
			picker.release();
		}
		// the listed words that the base lacks are left out of the game, also when the screen is made again
		questionCount = words.size();
		getIntent().putExtra("countquestions", questionCount);
		final String[] answers = new String[words.size()];
		final int[] sounds = new int[words.size()];
		for (int i = 0; i < answers.length; i++) {
			answers[i] = words.get(i).first;
			sounds[i] = words.get(i).second;
		}
		args.putStringArray("answers", answers);
		args.putIntArray("soundparam", sounds);
	}

	/** plays the recorded word of the sound base with the given index */
	public boolean playSound(int soundIndex) {
		return LaunchApplication.instance.getDialogLauncher().playSound(0, soundIndex);
	}

	/** plays the recording of a text (for Chinese, the reading of the answer) */
	public boolean playText(String text) {
		final JNIEngine sounds = LaunchApplication.instance.getDialogLauncher().getSoundEngine();
		return sounds != null && JNIEngine.getNativeEngine(sounds).PlaySoundByText(sounds.getHandle(), text);
	}

	public FavouritesManager getFavourites() {
		return favourites;
	}

	@Override
	public void onDestroy() {
		favourites.close();
		gameDatabase.close();
		super.onDestroy();
	}
}
