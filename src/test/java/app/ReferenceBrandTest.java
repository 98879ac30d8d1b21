package app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.dict.brand.PublisherBrandTest;

import com.torvibex.container.CatalogoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torrinex.dictionaries.R;

/**
 * The app started as the reference brand's build ships it (-Dcatalog.brand=reference): the store
 * gives no price, so a product's Buy names none.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceBrandTest {

	@BeforeClass
	public static void referenceBrand() {
		System.setProperty("catalog.brand", "reference");
	}

	@AfterClass
	public static void shippedBrand() {
		System.clearProperty("catalog.brand");
	}

	@Test
	public void buyWithoutAPriceReadsBuy() throws Exception {
		final CatalogoActivity catalog = PublisherBrandTest.start();
		assertEquals(OxfordConfig.class, AppSettings.getInstance().getClass());
		assertEquals("Buy", ((TextView) PublisherBrandTest.row(catalog, "EnDePlus").findViewById(R.id.buy)).getText().toString());
	}
}
