/*
 * Displays hide-blocks HTML in a WebView, either as the preview pane next to the control fragment
 * or inside SettingsHideBlocksPreviewActivity. As the control fragment's PopupCallback, it loads
 * each translation it is given into that WebView.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.AppSettings;
import app.engine.article.Loader;
import app.catalog.ThemeSelector;
import app.dictionary.ui.PreviewBridge;
import app.dictionary.ui.PreviewWebViewClient;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

public class SettingsHideBlocksPreviewFragment extends Fragment
		implements SettingsHideBlocksControlFragment.PopupCallback
{
	public enum PreviewMode
	{
		PREVIEW,
		TIPP
	}
	
	public WebView webView;
	/**
	 * Set after the first onResume, so content is loaded only once per fragment instance.
	 */
	public boolean loaded;
	
	public Bundle args;
	
	public static WebView previewWebView(SettingsHideBlocksPreviewFragment fragment)
	{
		return fragment.webView;
	}
	
	@Override
	public View onCreateView(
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
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		final ActionBarActivity actionBarActivity = (ActionBarActivity) activity;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (!loaded)
		{
			// Without args, as in the two-pane activity that never sets them, only JavaScript, the
			// bridge and the client are set up. PREVIEW mode sets them up too before loading the
			// "h" HTML, while TIPP loads the HTML with JavaScript left at the WebView default of
			// off.
			if (args == null)
			{
				setupWebView();
			}
			else
			{
				if (args.getSerializable("a") == PreviewMode.PREVIEW) {
					setupWebView();
				}
				
				Loader.loadContent(webView, args.getString("h"));
			}
			
			loaded = true;
		}
	}
	
	public final void setupWebView()
	{
		// Enables JavaScript, adds the bridge under the same "hbs" name the control page uses, and
		// installs the preview client.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new PreviewBridge(this), "hbs");
		webView.setWebViewClient(new PreviewWebViewClient(this));
	}
	
	@Override
	public void showTranslation(String translation)
	{
		Loader.loadContent(webView, translation);
	}

	@Override
	public WebView getWebView()
	{
		return webView;
	}
}
