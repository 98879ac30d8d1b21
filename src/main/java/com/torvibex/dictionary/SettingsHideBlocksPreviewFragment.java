package com.torvibex.dictionary;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import b.j.a.g_2;

import app.AppSettings;
import app.core.web.Loader;
import app.catalog.ThemeSelector;
import app.dictionary.ui.PreviewBridge;
import app.dictionary.ui.PreviewWebViewClient;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

/**
 * Shows the preview WebView. As a PopupCallback, it lets the control fragment push help
 * translations into it in the two-pane layout.
 */
public class SettingsHideBlocksPreviewFragment extends g_2
		implements SettingsHideBlocksControlFragment.PopupCallback
{
	public enum PreviewMode
	{
		PREVIEW,
		TIPP
	}
	
	public WebView webView;
	public boolean loaded;
	
	public Bundle args;
	
	public static WebView previewWebView(SettingsHideBlocksPreviewFragment fragment)
	{
		return fragment.webView;
	}
	
	@Override
	public View a(
			LayoutInflater layoutInflater,
			ViewGroup parent,
			Bundle savedInstanceState)
	{
		final View result = layoutInflater.inflate(R.layout.settings_hide_blocks_preview_view, null);
		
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
	public void a(Activity activity)
	{
		I_2 = true;
		final ActionBarActivity actionBarActivity = (ActionBarActivity) activity;
	}
	
	@Override
	public void la()
	{
		I_2 = true;
		
		// Content is set up only once per fragment instance.
		if (!loaded)
		{
			// Without args (two-pane host), only the bridge and client are installed, and content
			// arrives through showTranslation. With args, PREVIEW mode also installs them; TIPP
			// only displays the "h" HTML.
			if (args == null)
			{
				setupWebView();
			}
			else
			{
				if (args.getSerializable("a") == PreviewMode.PREVIEW) {
					setupWebView();
				}
				
				Loader.loadTranslation(webView, args.getString("h"));
			}
			
			loaded = true;
		}
	}
	
	public final void setupWebView()
	{
		webView.getSettings().setJavaScriptEnabled(true);
		// Uses the same "hbs" bridge name as the control fragment's page.
		webView.addJavascriptInterface(new PreviewBridge(this), "hbs");
		webView.setWebViewClient(new PreviewWebViewClient(this));
	}
	
	@Override
	public void showTranslation(String translation)
	{
		Loader.loadTranslation(webView, translation);
	}

	@Override
	public WebView getWebView()
	{
		return webView;
	}
}
