/*
 * Hosts the hide-blocks settings screen, made of a control fragment and a preview fragment, placed
 * side by side in the tablet two-pane layout. onCreate loads the shared dictionary session if
 * needed, picks the layout by device type and makes the preview fragment the control fragment's
 * popup callback. Key presses go to the control fragment first, so it can swallow back while a
 * translation is pending or use back to close its popup.
 */
package com.torvibex.dictionary;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;
import app.AppSettings;
import app.catalog.AppUtils;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

public class SettingsHideBlocksActivity extends ActionBarActivity
{	
	public SettingsHideBlocksControlFragment controlFragment;
	public SettingsHideBlocksPreviewFragment previewFragment;

	public DialogLauncher session;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Reapplies the spacer weight after a configuration change: the two-pane weight on tablets
		// and the centred weight otherwise.
		AppUtils.applyLeftRightSpacer(this, AppUtils.isTablet
				? R.dimen.left_right_spacer_weight_twopanes
						: R.dimen.left_right_spacer_weight_center);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		session = LaunchApplication.instance.getDialogLauncher();
		if (!session.isLoaded())
		{
			// Any load result other than ERROR_NO closes the screen before the layout or fragments
			// exist.
			if (session.load(false) != DictionaryLoader.LoadResult.ERROR_NO)
			{
				finish();
				return;
			}
		}
		
		setContentView(AppUtils.isTablet ?
				R.layout.settings_hide_blocks_activity_twopanes :
				R.layout.settings_hide_blocks_control_activity);
		AppUtils.applyLeftRightSpacer(this, AppUtils.isTablet
				? R.dimen.left_right_spacer_weight_twopanes
						: R.dimen.left_right_spacer_weight_center);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		if (!AppSettings.getInstance().isLogoHidden(this))
		{
			getSupportActionBar().setIcon(AppSettings.getInstance().getDefaultLogo());
		}
		
		getSupportActionBar().setTitle(getResources().getIdentifier(
				"hide_blocks_settings", "string", getPackageName()));
		
		controlFragment =
				(SettingsHideBlocksControlFragment) getSupportFragmentManager()
				.findFragmentById(R.id.settings_hide_blocks_control_fragment);
		previewFragment =
				(SettingsHideBlocksPreviewFragment) (getSupportFragmentManager()
				.findFragmentById(R.id.settings_hide_blocks_preview_fragment));
		
		// From here on, the control fragment passes translations to the preview fragment through
		// the PopupCallback interface.
		controlFragment.setCallback(previewFragment);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns false, so no menu is shown, when the activity is finishing, for example after
		// onCreate called finish on a failed load.
		if (isFinishing())
		{
			return false;
		}
		
		final MenuInflater inflater = getMenuInflater();
		
		inflater.inflate(getResources().getIdentifier(
				"hide_blocks_settings", "menu", getPackageName()), menu);
		
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return controlFragment.onPopupKey(keyCode, event) || super.onKeyDown(keyCode, event);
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
