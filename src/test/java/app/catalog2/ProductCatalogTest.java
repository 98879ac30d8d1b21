/*
 * Checks ProductCatalog as read from the bundled catalog, then applyOrder on lists the tests set
 * up themselves. Each test drops the catalog and download manager singletons so getInstance reads
 * the catalog again and products set by an earlier test don't remain. The order tests replace
 * products, bundleProducts and orderList and then check the order and sortIndex that applyOrder
 * leaves.
 */
package app.catalog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.catalog.AppVariant;
import app.catalog.DownloadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The catalog of res/raw/catalog.json: its two free products with their bases in the app, the app
 * variant it gives, and the catalog's "order" list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductCatalogTest {

	@Before
	public void freshCatalog() {
		// Without this reset the lists an order test set would stay in the shared instance for the
		// next test.
		ProductCatalog.instance = null;
		DownloadManager.instance = null;
	}

	@Test
	public void loadsBothProductsWithTheirBasesInTheApp() {
		final ProductCatalog catalog = ProductCatalog.getInstance();
		assertEquals("simple", catalog.brand);
		final List<Product> products = catalog.getProductList();
		// Six products in all; only the first two are free and have their bases in the app's
		// assets.
		assertEquals(6, products.size());
		assertEquals("EnDe", products.get(0).productId);
		assertEquals("EnFr", products.get(1).productId);
		assertEquals(Arrays.asList("en", "de"), Arrays.asList(products.get(0).sourceLanguage, products.get(0).targetLanguage));
		assertEquals("fr", products.get(1).targetLanguage);
		// the free ones; the others are sold in the store
		for (Product product : products.subList(0, 2)) {
			assertTrue(product.isOwned());
			final ProductFile base = product.getMainFile();
			assertNotNull(base);
			assertEquals(ProductFile.FileType.DICT, base.fileType);
			assertEquals("full", base.getFolder());
			assertEquals(product.productId + ".sdc", base.getSdcFileName());
			// ASSETS means the base is read from the app itself, with nothing to download.
			assertEquals(DownloadManager.DownloadStatus.ASSETS, DownloadManager.getInstance().getStatus(product, base));
			assertTrue(product.isBuiltIn());
		}
		assertEquals("English German", products.get(0).getTitle());
		assertEquals("English<br>French", products.get(1).getTitle("<br>", false));
		assertFalse(catalog.hasSingleProduct());
		assertEquals(products.get(1), catalog.findProduct("EnFr"));
	}

	@Test
	public void twoProductsMakeAContainer() {
		assertEquals(AppVariant.Variant.CONTAINER, AppVariant.VariantHolder.INSTANCE.variant);
		// For the container variant pick gives the first of its two values.
		assertEquals(7, AppVariant.VariantHolder.INSTANCE.pick(7, 8));
	}

	/**
	 * The smallest product the catalog needs: an id and an English title.
	 */
	static Product product(String id) throws Exception {
		return new Product(id, new JSONObject().put("title", new JSONObject().put("en", id)));
	}

	@Test
	public void orderPutsTheListedProductsFirstInItsSequence() throws Exception {
		final ProductCatalog catalog = ProductCatalog.getInstance();
		final Product a = product("A");
		final Product b = product("B");
		final Product c = product("C");
		c.sortIndex = 5;
		catalog.products = new ArrayList<>(Arrays.asList(a, c, b));
		catalog.bundleProducts = new LinkedList<>();
		catalog.extraProducts = new LinkedList<>();
		// With orderList null, applyOrder reads the "order" array from catalogJson.
		catalog.orderList = null;
		// "X" names no product and is left out
		catalog.catalogJson.put("order", new JSONArray(Arrays.asList("B", "X", "A")));
		catalog.applyOrder();
		// Listed products come first in the list's sequence, then unlisted ones. B is at index 0
		// and A at index 2 of the order, so they get those sortIndex values; X keeps its index 1
		// though it names no product, and C, unlisted, keeps its 5.
		assertEquals(Arrays.asList(b, a, c), catalog.products);
		assertEquals(0, b.sortIndex);
		assertEquals(2, a.sortIndex);
		assertEquals(5, c.sortIndex);
	}

	@Test
	public void withoutAnOrderTheListStaysAsItIs() throws Exception {
		final ProductCatalog catalog = ProductCatalog.getInstance();
		final Product a = product("A");
		final Product b = product("B");
		catalog.products = new ArrayList<>(Arrays.asList(b, a));
		catalog.bundleProducts = new LinkedList<>();
		catalog.orderList = null;
		// With no "order" in the JSON and no orderList the products keep their sequence.
		catalog.catalogJson.remove("order");
		catalog.applyOrder();
		assertEquals(Arrays.asList(b, a), catalog.products);
	}

	@Test
	public void orderAlsoSortsTheBundles() throws Exception {
		final ProductCatalog catalog = ProductCatalog.getInstance();
		final Product bundle1 = product("P1");
		final Product bundle2 = product("P2");
		catalog.products = new ArrayList<>();
		catalog.bundleProducts = new LinkedList<>(Arrays.asList(bundle1, bundle2));
		// An orderList that is already set is used directly: listed P2 comes before unlisted P1
		// among the bundles.
		catalog.orderList = Arrays.asList("P2");
		catalog.applyOrder();
		assertEquals(Arrays.asList(bundle2, bundle1), catalog.bundleProducts);
	}
}
