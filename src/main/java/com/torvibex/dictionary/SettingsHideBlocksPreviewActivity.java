package com.torvibex.dictionary;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;
import app.AppSettings;
import app.catalog.AppUtils;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

/**
 * Started by the control fragment with extras "w", "a", "t" and "h". All extras are handed to the
 * preview fragment unchanged.
 */
public class SettingsHideBlocksPreviewActivity extends ActionBarActivity
{
	public DialogLauncher session;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		AppUtils.setSpacerWeight(this, R.dimen.left_right_spacer_weight_center);	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		session = LaunchApplication.instance.getSession(this);
		if (!session.isLoaded())
		{
			// Anything other than ERROR_NO closes the activity before a layout exists.
			if (session.load(false) != DictionaryLoader.LoadResult.ERROR_NO)
			{
				finish();
				return;
			}
		}
		
		setContentView(R.layout.settings_hide_blocks_preview_activity);
		AppUtils.setSpacerWeight(this, R.dimen.left_right_spacer_weight_center);

		s().c(true);
		s().g(false);
		if (!AppSettings.getInstance().isLogoHidden(this))
		{
			s().e(LaunchApplication.getBranding().getDefaultLogo());
		}
		
		// The caller's "t" extra becomes the action bar title.
		s().a(getIntent().getStringExtra("t"));
		s().g(getResources().getIdentifier(
				"hide_blocks_settings", "string", getPackageName()));
		
		final SettingsHideBlocksPreviewFragment previewFragment =
				(SettingsHideBlocksPreviewFragment) (m()
				.a(R.id.settings_hide_blocks_preview_fragment));
		// Assigned during onCreate. The fragment reads args only in its one-time load step guarded
		// by loaded.
		previewFragment.args = getIntent().getExtras();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
