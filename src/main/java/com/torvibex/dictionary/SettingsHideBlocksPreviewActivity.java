/*
 * Full-screen host for the hide-blocks preview fragment, started by the control fragment when its
 * layout has no popup. It loads the shared session if needed, titles the action bar and hands its
 * intent extras to the fragment. In those extras, "a" selects the PreviewMode and "h" carries the
 * HTML to show.
 */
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

public class SettingsHideBlocksPreviewActivity extends ActionBarActivity
{
	public DialogLauncher session;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		session = LaunchApplication.instance.getDialogLauncher();
		if (!session.isLoaded())
		{
			// Any load result other than ERROR_NO closes the activity before a layout is set.
			if (session.load(false) != DictionaryLoader.LoadResult.ERROR_NO)
			{
				finish();
				return;
			}
		}
		
		setContentView(R.layout.settings_hide_blocks_preview_activity);
		AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		if (!AppSettings.getInstance().isLogoHidden(this))
		{
			getSupportActionBar().setIcon(AppSettings.getInstance().getDefaultLogo());
		}
		
		// The caller's "t" extra becomes the action bar subtitle.
		getSupportActionBar().setSubtitle(getIntent().getStringExtra("t"));
		getSupportActionBar().setTitle(getResources().getIdentifier(
				"hide_blocks_settings", "string", getPackageName()));
		
		final SettingsHideBlocksPreviewFragment previewFragment =
				(SettingsHideBlocksPreviewFragment) (getSupportFragmentManager()
				.findFragmentById(R.id.settings_hide_blocks_preview_fragment));
		// The fragment reads these extras in its onResume, which runs after onCreate, so they are
		// in place in time.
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
