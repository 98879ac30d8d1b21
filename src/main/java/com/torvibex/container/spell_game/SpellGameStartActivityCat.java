package com.torvibex.container.spell_game;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.dictionary.Language;
import app.spelling.StartGameClickListener;
import app.storage.GameDatabase;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * The start of the spelling game: the player chooses the language (category) whose words to
 * spell, all words or only the changed ones, and starts. A language is open when the product
 * has a sound base for it.
 */
public class SpellGameStartActivityCat extends ActionBarActivity
{
	/**
	 * The languages the game can ask, and which of them are open.
	 */
	public static class Categories
	{
		public final List<String> names = new ArrayList<>();
		public final List<Boolean> unlocked = new ArrayList<>();
	}

	public final Categories categories = new Categories();
	public GameDatabase gameDatabase;
	public ListView categoryList;
	public RadioGroup wordsGroup;
	public String language;
	public boolean changedWords;
	public int gameType;

	public static Categories getCategories(SpellGameStartActivityCat activity)
	{
		return activity.categories;
	}

	public static List<String> getCategoryNames(SpellGameStartActivityCat activity)
	{
		return activity.categories.names;
	}

	public static ListView getCategoryList(SpellGameStartActivityCat activity)
	{
		return activity.categoryList;
	}

	public static RadioGroup getWordsGroup(SpellGameStartActivityCat activity)
	{
		return activity.wordsGroup;
	}

	public static GameDatabase getGameDatabase(SpellGameStartActivityCat activity)
	{
		return activity.gameDatabase;
	}

	public static String getLanguage(SpellGameStartActivityCat activity)
	{
		return activity.language;
	}

	public static int getGameType(SpellGameStartActivityCat activity)
	{
		return activity.gameType;
	}

	public static void setChangedWords(SpellGameStartActivityCat activity, boolean changedWords)
	{
		activity.changedWords = changedWords;
		GameActivity.selectedWordsOnly = changedWords;
	}

	/**
	 * Makes the language the one the game asks, and marks its row.
	 */
	public static void selectCategory(SpellGameStartActivityCat activity, String name, View row, boolean fromUser)
	{
		activity.language = name;
		row.setBackgroundColor(activity.getResources().getColor(R.color.list_item_pressed));
		activity.updateStart();
	}

	/**
	 * Start asks a chosen language and, for the changed words only, a word selected for practice;
	 * without, it is disabled and dimmed as the results' restart is.
	 */
	public void updateStart()
	{
		final boolean off = language == null || wordsGroup.getCheckedRadioButtonId() == R.id.changed_words
				&& gameDatabase.getWordCount(language) == 0;
		findViewById(R.id.start).setEnabled(!off);
		findViewById(R.id.start).setAlpha(off ? 0.3F : 1.0F);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spell_game_start);
		gameDatabase = new GameDatabase(this);
		final Product product = LaunchApplication.getCurrentProduct();
		if (product != null)
			for (String code : new String[]{product.sourceLanguage, product.targetLanguage})
			{
				// a product of one language (a spelling list) names it on both sides
				if (code == null || categories.names.contains(code))
					continue;
				categories.names.add(code);
				boolean sound = false;
				for (ProductFile file : product.getFiles(ProductFile.FileType.SOUND))
					sound |= code.equals(file.getLanguage());
				categories.unlocked.add(sound);
			}
		final List<String> labels = new ArrayList<>();
		for (String code : categories.names)
			labels.add(Language.fromCode(code).getName());
		// the screen opens with the first open language chosen
		if (categories.unlocked.contains(true))
			language = categories.names.get(categories.unlocked.indexOf(true));
		categoryList = (ListView) findViewById(R.id.categories);
		categoryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				final View row = super.getView(position, convertView, parent);
				if (categories.names.get(position).equals(language))
					selectCategory(SpellGameStartActivityCat.this, language, row, false);
				return row;
			}
		});
		categoryList.setOnItemClickListener(new app.spelling.CategoryItemClickListener(this));
		wordsGroup = (RadioGroup) findViewById(R.id.words_group);
		wordsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				updateStart();
			}
		});
		findViewById(R.id.start).setOnClickListener(new StartGameClickListener(this));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		updateStart();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		gameDatabase.close();
	}
}
