package com.torvibex.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.catalog.AppUtils;
import app.dictionary.ui.WordsFragmentTest;

import com.torvibex.dictionary.WordsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.torrinex.dictionaries.R;

/**
 * The settings screen: it shows its switches with their stored values, and a tap on a switch's
 * row stores the new value; the keyboard comes up as the word list opens only once it is switched on.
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

		assertFalse(keyboardUpOnOpen());
		fragment.keyboardCheckboxItem.rowView.performClick();
		assertTrue(SettingsFragment.isKeyboardEnabled());
		assertTrue(keyboardUpOnOpen());
	}

	/** whether the keyboard comes up once the English-German word list opened */
	static boolean keyboardUpOnOpen() {
		final WordsActivity words = WordsFragmentTest.openWords();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf((InputMethodManager) words.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
	}
}
