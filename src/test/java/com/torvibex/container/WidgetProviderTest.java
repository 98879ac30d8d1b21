package com.torvibex.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;

import app.dictionary.ui.WordsFragmentTest;

import com.evrivo.core.Dictionary;
import com.torvibex.dictionary.LaunchApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home-screen widget's content: an entry of the current product's dictionary, asked for by its
 * word list and index.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

	static Cursor query(String path) {
		final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		return resolver.query(Uri.parse("content://org.torrinex.dictionaries.widget" + path), null, null, null, null);
	}

	@Test
	public void answersAnEntryOfTheOpenProduct() {
		// the user opened the English-German product
		WordsFragmentTest.openWords();
		final Cursor cursor = query("/1/2");
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		// the German-English list's third entry
		assertEquals("Baum", cursor.getString(cursor.getColumnIndex("title")));
		assertEquals("dict:/1?id=2", cursor.getString(cursor.getColumnIndex("dict_uri")));
		// the article's text, its spans kept, marshalled and in Base64
		final byte[] bytes = Base64.decode(cursor.getString(cursor.getColumnIndex("definition")), Base64.DEFAULT);
		final Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		parcel.setDataPosition(0);
		final CharSequence definition = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
		// the article without its headword
		assertTrue(definition.toString().startsWith("[baʊ̯m]\nSubstantiv, m pl. Bäume tree"));
		assertTrue(((Spanned) definition).getSpans(0, definition.length(), Object.class).length > 0);
	}

	@Test
	public void anIndexPastTheListsEndGetsAnEntryOfTheList() {
		WordsFragmentTest.openWords();
		final Dictionary dictionary = LaunchApplication.instance.getDialogLauncher().getDictionary();
		dictionary.selectWordList(1);
		final int count = dictionary.getWordCount();
		// the widget asks for the entry after the list's last one: it shows another entry instead
		final Cursor cursor = query("/1/" + count);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		final int id = Integer.parseInt(Uri.parse(cursor.getString(cursor.getColumnIndex("dict_uri"))).getQueryParameter("id"));
		assertTrue(id + " of " + count, id < count);
		assertEquals(dictionary.getWord(id), cursor.getString(cursor.getColumnIndex("title")));
	}
}
