package com.torvibex.container;

import android.os.Bundle;
import android.view.View;

import app.catalog.AppUtils;

import com.torvibex.MainNavDrawerActivity;

import org.torrinex.dictionaries.R;

/**
 * The settings screen: the settings fragment of its layout beside the drawer. It keeps the
 * app-wide switches that other parts read: news, and the agreement to news ads.
 */
public class SettingsActivity extends MainNavDrawerActivity
{
	/** the last setting the user changed, as an analytics service would have been told */
	public static String lastChangedSetting;

	public static boolean isNewsEnabled()
	{
		return AppUtils.getDefaultPreferences().getBoolean("news_enabled", true);
	}

	/**
	 * Stores the news switch.
	 */
	public static void saveSetting(boolean newsEnabled)
	{
		AppUtils.getDefaultPreferences().edit().putBoolean("news_enabled", newsEnabled).apply();
	}

	public static void setAdsAgreed(boolean agreed)
	{
		AppUtils.getDefaultPreferences().edit().putBoolean("ads_agreed", agreed).apply();
	}

	public static void logSettingChanged(String setting)
	{
		lastChangedSetting = setting;
	}

	@Override
	public app.selection.ActivityType getProductType()
	{
		return app.selection.ActivityType.SETTINGS;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final View content = getLayoutInflater().inflate(R.layout.settings_activity, null);
		setContentView(content);
		setupDrawer(content);
		onContentCreated();
	}
}
