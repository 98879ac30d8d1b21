/*
 * Hosts SettingsFontFragment in the activity's content area. Its two static calls announce a size
 * change through LocalBroadcastManager on the application context, so receivers registered for the
 * matching action string can redraw. Each broadcast carries only its action and no size value, so
 * receivers must read the new size themselves.
 */
package com.torvibex.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The font settings screen (SettingsFontFragment). A changed size is broadcast to the screens that
 * show lists ("settings_list_text_size") and articles ("settings_article_font_size").
 */
public class SettingsFontActivity extends ActionBarActivity {

	public static final String ACTION_ARTICLE_FONT_SIZE = "settings_article_font_size";
	public static final String ACTION_LIST_TEXT_SIZE = "settings_list_text_size";

	public static void onArticleFontSizeChanged() {
		LocalBroadcastManager.getInstance(LaunchApplication.instance).sendBroadcast(new Intent(ACTION_ARTICLE_FONT_SIZE));
	}

	public static void onListTextSizeChanged() {
		LocalBroadcastManager.getInstance(LaunchApplication.instance).sendBroadcast(new Intent(ACTION_LIST_TEXT_SIZE));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The superclass onCreate may already have finished the activity; in that case no action
		// bar setup is done and no fragment is added.
		if (isFinishing()) {
			return;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// On a recreation the fragment manager restores the fragment itself, and adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFontFragment()).commit();
		}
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
