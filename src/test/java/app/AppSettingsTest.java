/*
 * Robolectric tests of AppSettings. forBrand maps brand names to config classes, and gives plain
 * AppSettings for a null or unknown brand. It refuses the advanced-learner brand for the shipped
 * two-product catalog but accepts it once the catalog holds one product. getInstance follows the
 * shipped catalog's brand, and the active config decides the word list's search modes.
 * AppSettings.instance and ProductCatalog.instance are static, so the tests set them to null to
 * make getInstance build them afresh.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;


import app.catalog2.ProductCatalog;
import app.dictionary.ui.WordsFragmentTest;
import app.search.mode.SearchMode;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The brand config: the catalog's brand chooses it, and its hooks change what the screens offer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	/**
	 * Runs after every test, so a config chosen in one test does not carry into the next.
	 */
	@After
	public void forgetTheConfig() {
		AppSettings.instance = null;
	}

	@Test
	public void eachBrandGetsItsConfig() {
		assertEquals(SimpleMode.class, AppSettings.forBrand("simple").getClass());
		assertEquals(AppUiSettings.class, AppSettings.forBrand("app-ui").getClass());
		assertEquals(CatalogSettings.class, AppSettings.forBrand("catalog").getClass());
		assertEquals(DictionaryBranding.class, AppSettings.forBrand("branding").getClass());
		assertEquals(DictionaryMode.class, AppSettings.forBrand("dictionary-phrasebook").getClass());
		assertEquals(DrawerSettings.class, AppSettings.forBrand("drawer").getClass());
		assertEquals(NavigationMode.class, AppSettings.forBrand("navigation").getClass());
		assertEquals(PhrasebookMode.class, AppSettings.forBrand("phrasebook").getClass());
		assertEquals(PhrasebookUiConfig.class, AppSettings.forBrand("phrasebook-ui").getClass());
		assertEquals(ProductTitleSettings.class, AppSettings.forBrand("product-title").getClass());
		assertEquals(ShadowTitleSettings.class, AppSettings.forBrand("shadow-title").getClass());
		assertEquals(UpdatableMode.class, AppSettings.forBrand("updatable").getClass());
		assertEquals(WordListCatalogHelper.class, AppSettings.forBrand("picture-catalog").getClass());
		assertEquals(WordListStyle.class, AppSettings.forBrand("wordlist-style").getClass());
		assertEquals(WordSearchStrategy.class, AppSettings.forBrand("word-search").getClass());
		// A brand name need not match its class: irregular-verbs gives CambridgeFlashcardPolicy,
		// as picture-catalog gives WordListCatalogHelper.
		assertEquals(CambridgeFlashcardPolicy.class, AppSettings.forBrand("irregular-verbs").getClass());
		assertEquals(AccentDictionarySettings.class, AppSettings.forBrand("accent").getClass());
		assertEquals(PartnerAppSettings.class, AppSettings.forBrand("partner").getClass());
		assertEquals(CollocationsDictionary.class, AppSettings.forBrand("collocations").getClass());
		assertEquals(OxfordConfig.class, AppSettings.forBrand("reference").getClass());
		assertEquals(app.dictionary.brand.LearnerDictionarySettings.class, AppSettings.forBrand("learner").getClass());
	}

	@Test
	public void theAdvancedLearnersConfigServesACatalogOfOneProductInTheAssets() {
		// With the singleton cleared, getInstance loads the shipped catalog again, whatever
		// earlier tests changed.
		ProductCatalog.instance = null;
		try {
			final ProductCatalog catalog = ProductCatalog.getInstance();
			// the shipped catalog has two products: the config refuses it
			assertThrows(IllegalStateException.class, () -> AppSettings.forBrand("advanced-learner"));

			// A mutable list holding only the EnFr product replaces the catalog's products. That
			// one product is what the advanced-learner config accepts.
			catalog.products = new ArrayList<>(Collections.singletonList(catalog.findProduct("EnFr")));
			assertEquals(OaldConfig.class, AppSettings.forBrand("advanced-learner").getClass());
		} finally {
			// The reset happens in finally because products was replaced on the shared instance; a
			// failed assertion must not leave that changed list behind.
			ProductCatalog.instance = null;
		}
	}

	@Test
	public void aCatalogWithoutAKnownBrandGetsThePlainConfig() {
		// Neither a null brand nor an unknown one throws; both fall back to the base class.
		assertEquals(AppSettings.class, AppSettings.forBrand(null).getClass());
		assertEquals(AppSettings.class, AppSettings.forBrand("no-such-brand").getClass());
	}

	@Test
	public void theShippedCatalogChoosesItsBrandsConfig() {
		// This class sets no brand property, so the catalog's own brand, simple, decides the
		// config.
		ProductCatalog.instance = null;
		assertEquals("simple", ProductCatalog.getInstance().brand);
		// instanceof rather than an exact class check, so a subclass of SimpleMode would pass as
		// well.
		assertTrue(AppSettings.getInstance() instanceof SimpleMode);
	}

	@Test
	public void aConfigsSearchModesReachTheWordList() {
		// the plain word list offers headword, full-text, wildcard and anagram search
		assertEquals(Arrays.asList(SearchMode.HEADWORD, SearchMode.FULLTEXT, SearchMode.WILDCARD, SearchMode.ANAGRAM),
				WordsFragmentTest.openWords().wordsFragment.availableModes);

		// a phrasebook's word list offers its wildcard search alone
		AppSettings.instance = new PhrasebookMode();
		// Assigning the singleton directly makes PhrasebookMode the config that the next opened
		// word list reads.
		assertEquals(Collections.singletonList(SearchMode.WILDCARD), WordsFragmentTest.openWords().wordsFragment.availableModes);
	}
}
