package com.torvibex.container.spell_game;

import android.os.Bundle;

import app.storage.FavouritesManager;
import app.storage.GameDatabase;

import com.evrivo.wrappers.engine.JNIEngine;
import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The spelling game screen. The game's settings are static, so the game's fragments and its
 * results read them: the language played, the number of questions and whether only the words
 * selected for practice are played. The screen holds the spelling database and the favourites
 * open while it exists.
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
