package com.torvibex.dictionary;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import app.dictionary.DialogLauncher;
import app.dictionary.ui.TranslationFragment;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;

import org.torrinex.dictionaries.R;

/**
 * The translation another app asks for (the Open Dictionary API, the widget): the article of the
 * word in the "value" extra, looked up in the dictionary the "query" extra names
 * ("query://translate/?dictId=N"; the current one otherwise).
 */
public class StartTranslateActivity extends ActionBarActivity {

	public TranslationFragment translationFragment;

	@Override
	public ActionBarActivity.ActivityType getActivityType() {
		return ActionBarActivity.ActivityType.API;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing() || (translationFragment = ArticleActivity.showFragment(this, "SHDD_TRANSLATION_FRAGMENT", true)) == null) {
			return;
		}
		final WordItem item = findItem(LaunchApplication.instance.getDialogLauncher(), getIntent().getStringExtra("query"), getIntent().getStringExtra("value"));
		if (item == null) {
			finish();
			return;
		}
		translationFragment.mArgs = Utils.createItemBundle(item);
	}

	/** the nearest entry to the word in the dictionary the query names, or null */
	public static WordItem findItem(DialogLauncher session, String query, String word) {
		if (TextUtils.isEmpty(word)) {
			return null;
		}
		int key = -1;
		if (query != null) {
			final String dictId = Uri.parse(query).getQueryParameter("dictId");
			if (dictId != null && TextUtils.isDigitsOnly(dictId)) {
				try {
					key = Integer.parseInt(dictId);
				} catch (NumberFormatException e) {
					key = -1;
				}
			}
		}
		final Dictionary dictionary = key >= 0 ? session.getDictionary(key) : session.getDictionary();
		return dictionary != null ? dictionary.getWordItem(word, -1, false, false) : null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
