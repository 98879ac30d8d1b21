package com.torvibex.container.spell_game;

import android.os.Bundle;

import app.spelling.SpellingStartClickListener;

import org.torrinex.dictionaries.R;

/**
 * The start of the spelling game outside the catalog: the screen of SpellGameStartActivityCat,
 * whose start button leaves the favourites as the game decides. Nothing in the app opens it; the
 * manifest declares it for the host.
 */
public class SpellingGameStartActivity extends SpellGameStartActivityCat
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		findViewById(R.id.start).setOnClickListener(new SpellingStartClickListener(this));
	}
}
