package com.torvibex.container.spell_game;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import app.catalog.AppUtils;
import app.dictionary.Language;
import app.spelling.StatisticsLongClickListener;
import app.spelling.WordListAdapter;
import app.storage.FavouritesManager;
import app.storage.GameDatabase;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

/**
 * The spelling statistics of one language (the intent's "changedLang"): a row per word of the
 * spelling list with its share of right answers. A long press on a row opens a menu for the
 * word's article in the language's dictionary.
 */
public class StatisticsActivity extends ActionBarActivity {

	public String language;
	public GameDatabase gameDatabase;
	public FavouritesManager favourites;
	public WordListAdapter adapter;

	public static String getLanguage(StatisticsActivity activity) {
		return activity.language;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spell_game_statistics);
		language = getIntent().getStringExtra("changedLang");
		gameDatabase = new GameDatabase(getApplicationContext()).open();
		favourites = LaunchApplication.instance.isGameOnly() ? null : new FavouritesManager(getApplicationContext()).load();
		// the adapter's comparator opens its engine through the screen while the list is made
		WordListAdapter.statisticsActivity = this;
		adapter = new WordListAdapter(this, gameDatabase, favourites, language, GameDatabase.SortOrder.ALPHABET);
		final ListView list = (ListView) findViewById(R.id.statistics_list);
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(new StatisticsLongClickListener(this));
	}

	/**
	 * The item of the row's word in the language's dictionary; with exact, only an entry of that
	 * very word. Null where the session has no dictionary of the language.
	 */
	public WordItem getWordItem(int position, boolean exact) {
		final Dictionary dictionary = AppUtils.getDictionaryForLanguage(language);
		return dictionary == null ? null : dictionary.findWord(adapter.getItem(position).word, -1, exact, false);
	}

	/** the index of the item's entry in the language's list of the dictionary, or -1 */
	public static int findArticleIndex(StatisticsActivity activity, Activity context, WordItem item) {
		final WordItem entry = AppUtils.findEntry(item, Language.fromCode(activity.language).languageId);
		return entry == null ? -1 : entry.getIndex();
	}

	/** the word's menu, over its row: open its article */
	public static void showWordMenu(final StatisticsActivity activity, View row, final int wordIndex) {
		final PopupMenu menu = new PopupMenu(activity, row);
		menu.getMenu().add(R.string.open);
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Utils.startTranslation(activity, AppUtils.getDictionaryForLanguage(activity.language).getWordItem(wordIndex));
				return true;
			}
		});
		menu.show();
	}

	@Override
	public void onDestroy() {
		if (favourites != null) {
			favourites.close();
		}
		gameDatabase.close();
		super.onDestroy();
	}
}
