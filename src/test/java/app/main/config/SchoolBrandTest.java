package app.main.config;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.AppSettings;
import app.dict.brand.PublisherBrandTest;

import com.torvibex.container.CatalogoActivity;
import com.torvibex.dictionary.WordsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torrinex.dictionaries.R;

import start.Screens;

/**
 * The app started as the school's build ships it (-Dcatalog.brand=school -Dcatalog.id=980, the
 * school catalog of its editions): the publisher's config without its store.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolBrandTest {

	@BeforeClass
	public static void schoolBrand() {
		System.setProperty("catalog.brand", "school");
		System.setProperty("catalog.id", "980");
	}

	@AfterClass
	public static void shippedBrand() {
		System.clearProperty("catalog.brand");
		System.clearProperty("catalog.id");
	}

	@Test
	public void theSchoolCatalogOffersNoStore() throws Exception {
		final CatalogoActivity catalog = PublisherBrandTest.start();
		assertEquals(BrandInfo.class, AppSettings.getInstance().getClass());
		// a product that isn't free can't be bought here
		assertEquals(View.GONE, PublisherBrandTest.row(catalog, "5257").findViewById(R.id.buy).getVisibility());
		// nor once a product of the school catalog was opened
		PublisherBrandTest.row(catalog, "5194").findViewById(R.id.app).performClick();
		Screens.next(catalog, WordsActivity.class);
		assertEquals(View.GONE, PublisherBrandTest.row(catalog, "5257").findViewById(R.id.buy).getVisibility());
	}
}
