package com.torvibex.dictionary;

import android.os.Bundle;
import android.view.MenuItem;

import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;
import app.dictionary.ui.TranslationFragment;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;

import org.torrinex.dictionaries.R;

/**
 * Shows one article of an information list of the dictionary (about the dictionary, its
 * abbreviations, ...): the entry "idx" of the first list of type "list_type", with the "flags"
 * extra (usually no actions, no swipe).
 */
public class ArticleActivity extends ActionBarActivity {

	public TranslationFragment translationFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing() || (translationFragment = showFragment(this, "SHDD_ARTICLE_FRAGMENT", false)) == null) {
			return;
		}
		final WordItem item = findItem(LaunchApplication.instance.getDialogLauncher().getDictionary(), getIntent().getStringExtra("list_type"),
				getIntent().getIntExtra("idx", 0));
		if (item == null) {
			finish();
			return;
		}
		translationFragment.mArgs = Utils.createItemBundle(item, getIntent().getExtras());
	}

	/**
	 * Loads the dictionary session and gives the screen the translation layout with the article
	 * fragment under tag (a swipe fragment if swipe); null, with the screen finished, when the
	 * session can't load.
	 */
	static TranslationFragment showFragment(ActionBarActivity activity, String tag, boolean swipe) {
		final DialogLauncher session = LaunchApplication.instance.getDialogLauncher();
		if (!session.isLoaded() && session.load(false) != DictionaryLoader.LoadResult.ERROR_NO) {
			activity.finish();
			return null;
		}
		activity.setContentView(R.layout.translation_activity);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		TranslationFragment fragment = (TranslationFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment == null) {
			fragment = swipe ? new TranslationSwipeFragment() : new TranslationFragment();
			activity.getSupportFragmentManager().beginTransaction().add(R.id.translation_fragment, fragment, tag).commit();
		}
		return fragment;
	}

	/** the entry at index of the first list of the type (named as in JNIEngine.eWordListType) */
	public static WordItem findItem(Dictionary dictionary, String listType, int index) {
		if (dictionary == null) {
			return null;
		}
		final JNIEngine.eWordListType type = listType != null ? JNIEngine.eWordListType.valueOf(listType)
				: JNIEngine.eWordListType.DICTIONARY;
		for (int list = 0; list < dictionary.getWordListCount(); list++) {
			if (dictionary.getTranslationPair(list).getListType() == type) {
				return dictionary.getWordItem(list, index);
			}
		}
		return null;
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
