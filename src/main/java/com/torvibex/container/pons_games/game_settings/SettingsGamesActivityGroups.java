package com.torvibex.container.pons_games.game_settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.catalog.AppUtils;
import app.dictionary.search.GameItem;
import app.settings.games.catalog.CatalogAdapter;

import com.torvibex.ActionBarActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torrinex.dictionaries.R;

/**
 * The word picker of the games: one level of the games base's tree of word groups (path, the
 * group positions from the root). A tap on a row chooses the word or the whole group for the games,
 * or takes it out of the choice again; the arrow of a group opens its level. The choice is kept per
 * language pair (AppUtils.saveSelection). Locked entries are for the full version only.
 */
public class SettingsGamesActivityGroups extends ActionBarActivity implements AdapterView.OnItemClickListener {

	/** how a row shows its entry: not chosen, chosen, or something below it chosen */
	public enum RowState {
		STATE_GREY,
		STATE_GREEN,
		STATE_YELLOW
	}

	public ArrayList<Integer> path;
	public String langFrom, langTo;
	public boolean unlocked;
	public int sampleType;
	public CatalogAdapter adapter;
	public ListView list;

	public static Intent createIntent(Context context, ArrayList<Integer> path, String langFrom, String langTo,
			boolean unlocked, int sampleType) {
		return new Intent(context, SettingsGamesActivityGroups.class).putExtra("path", path)
				.putExtra("langFrom", langFrom).putExtra("langTo", langTo).putExtra("unlocked", unlocked)
				.putExtra("sampleType", sampleType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		path = (ArrayList<Integer>) intent.getSerializableExtra("path");
		langFrom = intent.getStringExtra("langFrom");
		langTo = intent.getStringExtra("langTo");
		unlocked = intent.getBooleanExtra("unlocked", false);
		sampleType = intent.getIntExtra("sampleType", 0);
		final String header = intent.getStringExtra("nameheader");
		getSupportActionBar().setTitle(header != null ? header : getString(R.string.settings_change_own_vocabulary));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		list = new ListView(this);
		setContentView(list);
		final android.util.Pair<JSONArray, JSONArray> chosen = AppUtils.loadSavedSelection(
				SettingsGamesActivity.getSettingsStore(this), langFrom, langTo);
		adapter = new CatalogAdapter(this, path, chosen.first, chosen.second, langFrom, langTo, unlocked, sampleType);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final GameItem item = adapter.items.get(position);
		if (!unlocked && item.isLocked()) {
			final AppUtils.DemoDialog dialog = new AppUtils.DemoDialog(this);
			dialog.setCancelable(true);
			dialog.show();
			return;
		}
		try {
			final JSONArray chosen = item.isWord() ? adapter.savedWords : adapter.savedGroups;
			final String nameKey = item.isWord() ? "word" : "name";
			final JSONArray rest = new JSONArray();
			boolean found = false;
			for (int i = 0; i < chosen.length(); i++) {
				final JSONObject entry = chosen.getJSONObject(i);
				if (Integer.parseInt(entry.getString("globalindex")) == item.globalIndex && item.name.equals(entry.getString(nameKey)))
					found = true;
				else
					rest.put(entry);
			}
			if (!found) {
				// a word stands at its group's path; a group's own path ends with its position
				final JSONArray hierarchy = new JSONArray(path);
				if (!item.isWord())
					hierarchy.put(position);
				rest.put(new JSONObject().put("globalindex", String.valueOf(item.globalIndex)).put(nameKey, item.name)
						.put("ierarhy", hierarchy));
			}
			if (item.isWord())
				adapter.savedWords = rest;
			else
				adapter.savedGroups = rest;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		AppUtils.saveSelection(SettingsGamesActivity.getSettingsStore(this), langFrom, langTo, adapter.savedWords, adapter.savedGroups);
		adapter.notifyDataSetChanged();
	}
}
