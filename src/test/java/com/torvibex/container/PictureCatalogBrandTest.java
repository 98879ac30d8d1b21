/*
 * Runs the app under the picture-catalog brand, set once for the whole class and cleared
 * afterwards. One test opens a product page and checks the settings class and the product name.
 * The other starts the app, opens the EnDe product's word list, types a word, and waits for the
 * first result's picture card.
 */
package com.torvibex.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppSettings;
import app.WordListCatalogHelper;
import app.dict.brand.PublisherBrandTest;
import app.dictionary.ui.WordsFragment;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.WordsActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torrinex.dictionaries.R;

import start.Screens;

/**
 * The app started as the picture-catalog brand's build ships it (-Dcatalog.brand=picture-catalog):
 * a product's page opens, and the word list shows its words as cards of their pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureCatalogBrandTest {

	@BeforeClass
	public static void pictureCatalogBrand() {
		// Set before any test so the brand is in place when the app's settings are chosen.
		System.setProperty("catalog.brand", "picture-catalog");
	}

	@AfterClass
	public static void shippedBrand() {
		// Cleared so later test classes in the same JVM don't inherit this brand.
		System.clearProperty("catalog.brand");
	}

	@Test
	public void aProductsPageOpens() throws Exception {
		final ProductActivity page = ProductActivityTest.openPage("EnDePlus").get();
		// The brand selects WordListCatalogHelper as the settings singleton.
		assertEquals(WordListCatalogHelper.class, AppSettings.getInstance().getClass());
		assertEquals("English German Plus", ((TextView) page.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void aWordTypedShowsTheCardOfItsPicture() throws Exception {
		final CatalogoActivity catalog = PublisherBrandTest.start();
		// The row's open button starts WordsActivity, which Screens.next picks up.
		PublisherBrandTest.row(catalog, "EnDe").findViewById(R.id.app).performClick();
		final WordsFragment words = Screens.next(catalog, WordsActivity.class).wordsFragment;
		words.inputField.setText("flower");
		// Moves the main looper's clock past the search delay by 100 ms, so the delayed search
		// posted after typing runs; idling without advancing time would leave it pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WordsFragment.SEARCH_DELAY + 100));
		assertEquals("flower", ((WordItem) words.selectionHelper.getItemAt(0)).getWord());
		// the card of the word, its picture loaded
		final ImageView picture = ((AdapterView<?>) words.selectionHelper.view).getChildAt(0).findViewById(R.id.icon_left);
		// The picture is set after the card exists, so this polls until it has a drawable.
		Screens.waitUntil(() -> picture.getDrawable() != null);
		assertTrue(picture.isShown());
		// the base's picture of the word: 48 by 48
		assertEquals(48, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}
}
