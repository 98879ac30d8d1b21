/*
 * Checks where DictionaryRef takes a product's right from: each catalog product maps to FREE or
 * UNKNOWN by isFree, and a serial saved for a paid product makes it SERIAL until its end day has
 * passed. The tests share DictionaryRef.prefs and the static PAID product, so clearSerials wipes
 * the preferences after each test so that no serial carries into the next.
 */
package app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Where a product's right comes from: free products, serials until their end, and the store
 * stand-in, which owns nothing and gives no prices.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryRefTest {

	/**
	 * Built from an empty JSON object; the tests treat it as a product that is not free, so its
	 * right can only come from a serial.
	 */
	static final Product PAID = new Product("PAID", new JSONObject());

	@After
	public void clearSerials() {
		DictionaryRef.prefs.edit().clear().commit();
	}

	/**
	 * The date offset days from today as yyyy-MM-dd; for example day(-1) is yesterday, whose end
	 * has passed.
	 */
	static String day(int offset) {
		final Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
	}

	@Test
	public void catalogProductsAreFreeOrNotOwned() {
		// Dropping the singleton makes getInstance read the catalog anew.
		ProductCatalog.instance = null;
		for (Product product : ProductCatalog.getInstance().getProductList()) {
			assertEquals(product.isFree() ? DictionaryRef.FREE : DictionaryRef.UNKNOWN, DictionaryRef.forProduct(product));
			assertEquals(product.isFree(), DictionaryRef.PriceType.NONE == product.getPriceInfo().type);
		}
	}

	@Test
	public void aPaidProductIsNotOwnedAndHasNoPrice() {
		assertEquals(DictionaryRef.UNKNOWN, DictionaryRef.forProduct(PAID));
		assertFalse(PAID.isOwned());
		assertNull(PAID.getPriceInfo().type.label);
	}

	@Test
	public void aSerialCountsUntilTheEndOfItsLastDay() {
		DictionaryRef.saveSerial(PAID, "SERIAL-1", day(0));
		assertEquals(DictionaryRef.SERIAL, DictionaryRef.forProduct(PAID));
		assertTrue(PAID.isOwned());
		assertFalse(PAID.isExpired());

		// Saving the same serial again replaces its end day; yesterday's end turns the right back
		// to UNKNOWN.
		DictionaryRef.saveSerial(PAID, "SERIAL-1", day(-1));
		assertEquals(DictionaryRef.UNKNOWN, DictionaryRef.forProduct(PAID));
		assertTrue(PAID.isExpired());
	}

	@Test
	public void aSerialWithoutEndDoesNotExpire() {
		DictionaryRef.saveSerial(PAID, "SERIAL-2", null);
		assertEquals(DictionaryRef.SERIAL, DictionaryRef.forProduct(PAID));
		assertNull(DictionaryRef.SERIAL.getExpiry(PAID));
		assertTrue(DictionaryRef.prefs.getStringSet(DictionaryRef.serialsKey, null).contains("PAID"));
	}
}
