/*
 * Runs the hide-blocks control page: a WebView shows a sample dictionary article through a Loader,
 * and a JavaScript bridge named "hbs" reports block toggles back to Java. onResume sets this up
 * once and makes the Loader the session's presenter; onDestroy removes it again only if it is
 * still the presenter. The options menu offers a help ("tipp") entry that opens an article from a
 * help word list, plus a preview entry. Translated text appears in an in-layout popup or, when the
 * layout has none, in SettingsHideBlocksPreviewActivity.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.AppSettings;
import app.engine.article.Loader;
import app.catalog.ThemeSelector;
import app.dictionary.ui.HideBlocksBridge;
import app.dictionary.ui.HideBlocksScriptLoader;
import app.dictionary.ui.PopupClickListener;
import app.dictionary.ui.ScriptChangedRunnable;
import app.dictionary.ui.ScriptDoneRunnable;
import app.util.ActionNames;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.Locale;

import org.torrinex.dictionaries.R;

public class SettingsHideBlocksControlFragment extends Fragment
{
	public interface PopupCallback
	{
		void showTranslation(final String translation);
		
		WebView getWebView();
	}
	
	public SettingsHideBlocksActivity hostActivity;
	
	public Loader webHelper;
	public boolean initialized;
	public boolean translating;
	/**
	 * Cached help location as (word-list index, word index). Both parts are null when no help list
	 * holds words, and the pair itself is null until first computed.
	 */
	public Pair<Integer, Integer> helpPosition;
	
	public WebView webView;
	public View popupView;
	
	public String translation;
	
	public PopupCallback callback;
	
	public static SettingsHideBlocksActivity hostOf(SettingsHideBlocksControlFragment fragment)
	{
		return fragment.hostActivity;
	}
	
	public static void showPopup(SettingsHideBlocksControlFragment fragment, String translation)
	{
		fragment.updatePopup(translation);
	}
	
	public static boolean setTranslating(SettingsHideBlocksControlFragment fragment, boolean translating)
	{
		fragment.translating = translating;
		return translating;
	}
	
	public static Loader webHelperOf(SettingsHideBlocksControlFragment fragment)
	{
		return fragment.webHelper;
	}
	
	public static String setTranslation(SettingsHideBlocksControlFragment fragment, String translation)
	{
		fragment.translation = translation;
		return translation;
	}
	
	public static PopupCallback callbackOf(SettingsHideBlocksControlFragment fragment)
	{
		return fragment.callback;
	}
	
	public static WebView webViewOf(SettingsHideBlocksControlFragment fragment)
	{
		return fragment.webView;
	}
	
	@Override
	public View onCreateView(
			LayoutInflater layoutInflater,
			ViewGroup parent,
			Bundle savedInstanceState)
	{
		final View result = layoutInflater.inflate(R.layout.settings_hide_blocks_control_view, null);
		
		webView = (WebView) result.findViewById(R.id.web);
		
		if (AppSettings.getInstance().getThemeSelector() != null)
		{
			final ThemeSelector ts = AppSettings.getInstance().getThemeSelector();
			ts.applyBackgroundUnlessFixed(true, result);
			ts.applyBackgroundUnlessFixed(true, webView);
		}
		
		return result;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		hostActivity = (SettingsHideBlocksActivity) activity;
		setHasOptionsMenu(true);
	}
	
	public void setCallback(PopupCallback callback)
	{
		this.callback = callback;
	}
	
	/**
	 * Back is consumed while a translation is pending; when the popup is visible, back hides it
	 * instead. Any other key, or back with nothing to close, returns false so the activity handles
	 * it.
	 */
	public boolean onPopupKey(final int keyCode, final KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (translating)
			{
				return true;
			}
			else if (popupView != null && popupView.getVisibility() == View.VISIBLE)
			{
				updatePopup(null);
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		// Nothing is adjusted until a translation has been received, or while the menu is empty.
		if (translation == null || menu.size() == 0)
		{
			return;
		}
		
		final MenuItem tipp =
				menu.findItem(getResources().getIdentifier("tipp", "id", hostActivity.getPackageName()));
		
		// The help location is computed once and cached. The scan selects each word list in turn,
		// which changes the dictionary's current list, and stops at the first help list holding at
		// least one word.
		if (helpPosition == null)
		{
			final Dictionary dictionary = hostActivity.session.getDictionary();
			
			Integer helpDictIndex = null;
			Integer engHelpIndex = null;
			final int count = dictionary.getWordListCount();
			
			for (int i = 0; i < count; ++i)
			{
				dictionary.selectWordList(i);
				
				if (AppSettings.getInstance().isHelpDictionary(hostActivity, dictionary) &&
						dictionary.getWordCount() >= 1)
				{
					helpDictIndex = i;
					break;
				}
			}
			
			if (helpDictIndex == null)
			{
				helpPosition = Pair.create(null, null);
			}
			else
			{
				final String localeSuffix = hostActivity.getString(R.string.locale);
				Integer helpIndex = null;
				
				final int wordCount = dictionary.getWordCount();
				for (int i = 0; i < wordCount; ++i)
				{
					final String word = dictionary.getWord(i);
					
					if (TextUtils.isEmpty(word))
					{
						continue;
					}
					
					// Words are lower-cased in the English locale and compared with "help_" plus
					// the app's locale string. With locale "de" and words "", "Help_EN",
					// "help_de", the result is index 2. Without "help_de", the last "help_en"
					// match is used, here index 1, and with neither match the index is 0.
					final String lw = word.toLowerCase(Locale.ENGLISH);
					
					if (lw.equals(ActionNames.newBuilder("help_").append(localeSuffix).toString()))
					{
						helpIndex = i;
						break;
					}
					else if (lw.equals("help_en"))
					{
						engHelpIndex = i;
					}
				}
				
				if (helpIndex == null)
				{
					helpIndex = (engHelpIndex != null) ? engHelpIndex : 0;
				}
				
				helpPosition = Pair.create(helpDictIndex, helpIndex);
			}
		}
		
		// Help is visible only when a help list was found, and enabled only when no translation is
		// pending and no popup is showing. Preview appears only in layouts without a popup.
		tipp.setVisible(helpPosition.first != null).setEnabled(
				!translating && (popupView == null || popupView.getVisibility() == View.GONE));
		menu.findItem(getResources().getIdentifier("preview", "id", hostActivity.getPackageName()))
				.setVisible(popupView == null).setEnabled(!translating);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		final String itemName = getResources().getResourceEntryName(item.getItemId());
		
		if ("tipp".equals(itemName))
		{
			translating = true;
			// Marks a translation as pending, which blocks back and disables menu items until
			// cleared, then asks the session to open the cached help article.
			hostActivity.session.openArticle(null, helpPosition.first, helpPosition.second, null);
			hostActivity.supportInvalidateOptionsMenu();
			return true;
		}
		else if ("preview".equals(itemName))
		{
			// Preview opens SettingsHideBlocksPreviewActivity in PREVIEW mode, with the item title
			// as subtitle and the last translation as its HTML.
			hostActivity.startActivity(
					new Intent(hostActivity, SettingsHideBlocksPreviewActivity.class)
					.putExtra("w", hostActivity.getActivityType())
					.putExtra(
							"a",
							SettingsHideBlocksPreviewFragment.PreviewMode.PREVIEW)
					.putExtra("t", item.getTitle())
					.putExtra("h", translation));
			return true;
		}
		
		return false;
	}

	public final void updatePopup(final String translation)
	{
		// When the layout has no popup, a non-null translation opens the preview activity in TIPP
		// mode instead, and null does nothing.
		if (popupView == null)
		{
			if (translation == null)
			{
				return;
			}
			
			hostActivity.supportInvalidateOptionsMenu();
			
			hostActivity.startActivity(
					new Intent(hostActivity, SettingsHideBlocksPreviewActivity.class)
					.putExtra("w", hostActivity.getActivityType())
					.putExtra(
							"a",
							SettingsHideBlocksPreviewFragment.PreviewMode.TIPP)
					.putExtra("t", hostActivity.getString(hostActivity.getResources().getIdentifier(
							"hide_blocks_settings_tipp", "string", hostActivity.getPackageName())))
					.putExtra("h", translation));
			return;
		}
		
		final WebView pwv = (WebView) popupView.findViewById(R.id.popup_web);
		// The popup WebView is emptied first, so earlier content is gone whether the popup is then
		// hidden or refilled.
		pwv.loadDataWithBaseURL("shdd:/clear", "", "text/html", null, null);
		
		if (AppSettings.getInstance().getThemeSelector() != null)
		{
			final ThemeSelector ts = AppSettings.getInstance().getThemeSelector();
			ts.applyBackgroundUnlessFixed(true, pwv);
		}
		
		final TextView title = (TextView) popupView.findViewById(R.id.title);
		title.setText(hostActivity.getResources().getIdentifier(
				"hide_blocks_settings_tipp", "string", hostActivity.getPackageName()));
		
		if (translation != null)
		{
			pwv.loadDataWithBaseURL("shdd:/translation", translation, "text/html", null, null);
		}
		
		// A null translation hides the popup. The menu is then rebuilt so the help and preview
		// states follow the popup's visibility.
		popupView.setVisibility(translation == null ? View.GONE : View.VISIBLE);
		
		hostActivity.supportInvalidateOptionsMenu();
	}
	
	@Override
	public void onDestroy()
	{
		// The Loader is detached only if the session still uses it, so a presenter installed by
		// another screen is left in place.
		if (hostActivity.session != null && hostActivity.session.presenter == webHelper)
		{
			hostActivity.session.setPresenter((Loader) null);
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (!initialized)
		{
			// One-time setup: finds the optional popup and creates the Loader as the session's
			// presenter with the hide-blocks script loader. It then enables JavaScript with the
			// "hbs" bridge and initialises the Loader before any article is shown.
			popupView = hostActivity.findViewById(R.id.popup);
			
			if (popupView != null)
			{
				popupView.setOnClickListener(new PopupClickListener(this));
			}
			
			webHelper = new Loader(this, hostActivity, hostActivity.session, webView, false);
			hostActivity.session.setPresenter(webHelper);
			
			webHelper.setScriptLoader(new HideBlocksScriptLoader(this));
			
			webView.getSettings().setJavaScriptEnabled(true);
	        webView.addJavascriptInterface(new HideBlocksBridge(this), "hbs");
			
			webHelper.init();
			
			// Shows word 0 of the first DICTIONARY word list as the sample, flagged so it stays
			// out of history and is never saved.
			final WordItem item = hostActivity.session.getDictionary().selectWordList(
					hostActivity.session.lists.ofType(JNIEngine.eWordListType.DICTIONARY).get(0))
					.getWordItem(null, 0, false, false);
			item.skipHistory = true;
			item.skipSave = true;
			item.setSaveable(false);
			hostActivity.session.showItem(item, webHelper);
			
			initialized = true;
		}
		
		// Set again on every resume, not only the first; onDestroy compares against this value
		// before detaching.
		hostActivity.session.setPresenter(webHelper);
	}
	
	/**
	 * Base for JavaScript bridges. WebView calls the annotated methods on a background thread, so
	 * each call is posted to a Handler bound to the looper of the thread that created the bridge.
	 * Subclasses may override onChanged and must implement execute.
	 */
	public abstract static class ScriptBridge
	{
		public final Handler handler = new Handler();
		
		@JavascriptInterface
		public void changed(final String id, final boolean isChecked) 
		{
			handler.post(new ScriptChangedRunnable(this, id, isChecked));
		}
		
		@JavascriptInterface
		public void done()
		{
			handler.post(new ScriptDoneRunnable(this));
		}
		
		public void onChanged(final String id, final boolean isChecked)
		{
			// do nothing
		}
		
		public abstract void execute();
	}
}
