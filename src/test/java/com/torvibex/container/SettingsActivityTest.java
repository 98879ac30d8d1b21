package com.torvibex.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.catalog.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.torrinex.dictionaries.R;

/**
 * The settings screen: it shows its switches with their stored values, and a tap on a switch's
 * row stores the new value.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	static String title(SettingsFragment.SettingItem item) {
		return ((TextView) item.rowView.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void showsItsSettingsAndASwitchStoresItsValue() {
		final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		final SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.settings_fragment);
		assertNotNull(fragment);

		assertEquals(activity.getString(R.string.settings_keyboard_title), title(fragment.keyboardCheckboxItem));
		assertEquals(activity.getString(R.string.settings_highlight_title), title(fragment.highlightCheckboxItem));
		assertFalse(fragment.keyboardCheckboxItem.checkBox.isChecked());
		assertTrue(fragment.highlightCheckboxItem.checkBox.isChecked());
		assertEquals(SettingsActivity.isNewsEnabled(), fragment.newsCheckBox.isChecked());

		fragment.highlightCheckboxItem.rowView.performClick();
		assertFalse(fragment.highlightCheckboxItem.checkBox.isChecked());
		assertFalse(AppUtils.getBooleanPreference("key_highlight", true));

		fragment.keyboardCheckboxItem.rowView.performClick();
		assertTrue(SettingsFragment.isKeyboardEnabled());
	}
}
