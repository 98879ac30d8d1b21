/*
 * The system properties are set before any test and cleared after the class, so each app a test
 * starts reads the school brand, and AppSettings.getInstance yields BrandInfo. The tests use
 * helpers from other test classes. PublisherBrandTest.start opens the catalog and row finds a
 * product's list row. Screens.next follows to the started WordsActivity, and
 * DrawerInfoEntriesTest.openDrawer opens the navigation drawer.
 */
package app.main.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.AppSettings;
import app.catalog.DrawerInfoEntriesTest;
import app.search.mode.SearchMode;
import app.selection.ActivityType;
import app.selection.ListGroup;
import app.dict.brand.PublisherBrandTest;

import com.torvibex.container.CatalogoActivity;
import com.torvibex.container.ProductActivityTest;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.TranslationActivityTest;
import com.torvibex.dictionary.WordsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torrinex.dictionaries.R;

import start.Host;
import start.Screens;

/**
 * The app started as the school's build ships it (-Dcatalog.brand=school -Dcatalog.id=980, the
 * school catalog of its editions): the publisher's config without its store, with the sample
 * catalog's info entries, handwriting and demo base.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolBrandTest {

	@BeforeClass
	public static void schoolBrand() {
		// These are set once, in @BeforeClass, so they are in place before any test starts the
		// app.
		System.setProperty("catalog.brand", "school");
		System.setProperty("catalog.id", "980");
	}

	@AfterClass
	public static void shippedBrand() {
		// Clearing them lets later test classes see the shipped brand again.
		System.clearProperty("catalog.brand");
		System.clearProperty("catalog.id");
	}

	@Test
	public void theSchoolCatalogOffersNoStore() throws Exception {
		final CatalogoActivity catalog = PublisherBrandTest.start();
		// The exact class is compared rather than using instanceof, so a subclass of BrandInfo
		// would fail here.
		assertEquals(BrandInfo.class, AppSettings.getInstance().getClass());
		// a product that isn't free can't be bought here
		assertEquals(View.GONE, PublisherBrandTest.row(catalog, "5257").findViewById(R.id.buy).getVisibility());
		// nor once a product of the school catalog was opened
		PublisherBrandTest.row(catalog, "5194").findViewById(R.id.app).performClick();
		// Screens.next opens the word list the click started, and the catalog row is checked again
		// afterwards.
		Screens.next(catalog, WordsActivity.class);
		assertEquals(View.GONE, PublisherBrandTest.row(catalog, "5257").findViewById(R.id.buy).getVisibility());
	}

	@Test
	public void itsEnglishGermanEditionHasTheInfoEntriesAndHandwriting() throws Exception {
		final CatalogoActivity catalog = PublisherBrandTest.start();
		PublisherBrandTest.row(catalog, "5194").findViewById(R.id.app).performClick();
		final WordsActivity words = Screens.next(catalog, WordsActivity.class);
		final List<ActivityType> shown = new ArrayList<>();
		DrawerInfoEntriesTest.openDrawer(words);
		// This collects the types of the children in the drawer's INFO group.
		for (ListGroup entry : words.getNavHelper().adapter.getGroup(words.getNavHelper().adapter.getGroupPosition(ActivityType.INFO)).children)
			shown.add(entry.type);
		// containsAll allows further entries. The failure message shows the whole list that was
		// found.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(ActivityType.INFO_PRIVACY_POLICY, ActivityType.INFO_EULA,
				ActivityType.INFO_HELP, ActivityType.INFO_ADDITIONAL_BRAND_WEB)));
		// Handwriting appears as a search-method view tagged PENREADER in the fragment's method
		// container.
		assertNotNull(words.wordsFragment.methodContainer.findViewWithTag(SearchMode.PENREADER));
	}

	@Test
	public void itsEnglishGermanPlusEditionsDemoOpens() throws Exception {
		// Before the demo opens, the host gets free space and the privacy policy counts as
		// accepted at an earlier start.
		Host.giveFreeSpace();
		com.torvibex.container.OnStartPrivacyPolicyTest.acceptedAtAnEarlierStart();
		final WordsActivity demo = ProductActivityTest.openDemo("5256");
		assertEquals("5256", LaunchApplication.getCurrentProduct().productId);
		assertTrue(TranslationActivityTest.page(TranslationActivityTest.openArticle(demo, "apple").translationFragment).contains("Apfel"));
		// The demo's downloads are removed so later tests do not find them.
		Screens.removeDownloads();
	}
}
