package app.dict.brand;

import static org.junit.Assert.assertEquals;

import app.AppSettings;
import app.DictionaryMode;

import com.torvibex.dictionary.LaunchApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app started as the dictionary-phrasebook brand's build ships it: a product opens from its
 * row in the catalog, its word list over the catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryPhrasebookBrandTest {

	@BeforeClass
	public static void dictionaryPhrasebookBrand() {
		System.setProperty("catalog.brand", "dictionary-phrasebook");
	}

	@AfterClass
	public static void shippedBrand() {
		System.clearProperty("catalog.brand");
	}

	@Test
	public void theCatalogsRowOpensTheProduct() throws Exception {
		PublisherBrandTest.open(PublisherBrandTest.start(), "EnDe");
		assertEquals(DictionaryMode.class, AppSettings.getInstance().getClass());
		assertEquals("EnDe", LaunchApplication.getCurrentProduct().productId);
	}
}
