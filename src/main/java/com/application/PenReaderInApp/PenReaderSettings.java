/*
 * Shows the pen reader preference screen inside a layout and theme supplied by the parent
 * application, and keeps three dependent preferences enabled or disabled according to the pane
 * content setting. onCreate builds the screen and registers the activity as a shared-preference
 * listener. Every preference change and every onResume recompute the enabled states, and onDestroy
 * unregisters the listener.
 */
package com.application.PenReaderInApp;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilor.PenNative.IParentApplication;

@SuppressWarnings("deprecation")
public class PenReaderSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	public CheckBoxPreference autoSpacePreference;
	public CheckBoxPreference accumulatorPreference;
	public ListPreference xShiftPreference;

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
		updatePreferenceStates();
	}

	/**
	 * Enabling depends only on pane_content_preference, stored as a string and parsed to an
	 * integer (default "3"; a non-numeric value makes parseInt throw). Values 2 and 4 enable
	 * auto-space and x-shift, and any other value disables them. The accumulator is enabled for
	 * every value except 3, so 2 enables all three while 3 disables all three. Each preference is
	 * null-checked because findPreference returns null for a key missing from the XML.
	 */
	private void updatePreferenceStates() {
		Preference preference;
		Preference preference2;
		Preference preference3;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		short paneContent = (short) Integer.parseInt(sharedPreferences.getString("pane_content_preference", "3"));
		if (paneContent == (short) 4 || paneContent == (short) 2) {
			preference = this.autoSpacePreference;
			if (preference != null) {
				preference.setEnabled(true);
			}
			preference2 = this.xShiftPreference;
			if (preference2 != null) {
				preference2.setEnabled(true);
			}
		} else {
			preference3 = this.autoSpacePreference;
			if (preference3 != null) {
				preference3.setEnabled(false);
			}
			preference3 = this.xShiftPreference;
			if (preference3 != null) {
				preference3.setEnabled(false);
			}
		}
		preference3 = this.accumulatorPreference;
		if (preference3 != null) {
			boolean z;
			if (paneContent == (short) 3) {
				z = false;
			} else {
				z = true;
			}
			preference3.setEnabled(z);
		}
	}

	@Override
	public void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied and the title feature requested before super.onCreate, and both
		// must come before setContentView.
		int resource = ((IParentApplication) getApplication()).getResource(0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(resource);
		super.onCreate(savedInstanceState);
		int layoutRes = ((IParentApplication) getApplication()).getResource(1);
		int titleRes = ((IParentApplication) getApplication()).getResource(19);
		LinearLayout rootLayout = (LinearLayout) View.inflate(this, layoutRes, null);
		TextView titleText = (TextView) rootLayout.findViewById(android.R.id.title);
		titleText.setText(titleRes);
		// PreferenceActivity expects a ListView with id android.R.id.list in its content view, so
		// one is created, given that id and placed in the content area before the preferences are
		// added.
		ListView listView = new ListView(this);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		listView.setId(android.R.id.list);
		LinearLayout contentLayout = (LinearLayout) rootLayout.findViewById(android.R.id.content);
		contentLayout.addView(listView);
		setContentView(rootLayout);
		addPreferencesFromResource(((IParentApplication) getApplication()).getResource(4));
		this.autoSpacePreference = (CheckBoxPreference) findPreference("use_multyletter_autospace");
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		this.accumulatorPreference = (CheckBoxPreference) findPreference("use_word_accumulator_when_recognize");
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		this.xShiftPreference = (ListPreference) findPreference("use_x_shift_when_recognize_int");
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// The about entry's title is replaced with the version title from Version.
		findPreference("penreader_component_about").setTitle(Version.title);
		// The list takes the theme's windowBackground (black if unset) and, when present, its
		// divider drawable; a zero cache color hint stops scrolling from drawing a different color
		// behind the rows.
		int[] attrs = new int[] { android.R.attr.windowBackground, android.R.attr.listDivider };
		TypedArray typedArray = getTheme().obtainStyledAttributes(resource, attrs);
		int backgroundColor = typedArray.getColor(0, Color.BLACK);
		Drawable divider = typedArray.getDrawable(1);
		getListView().setBackgroundColor(backgroundColor);
		getListView().setCacheColorHint(0);
		if (divider != null) {
			getListView().setDivider(divider);
		}
		typedArray.recycle();
	}

	@Override
	public void onResume() {
		super.onResume();
		updatePreferenceStates();
	}
}
