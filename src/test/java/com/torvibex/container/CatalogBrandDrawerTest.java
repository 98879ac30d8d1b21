/*
 * Runs the catalog screen under the "catalog" brand, with a product's demo already opened, and
 * follows two drawer entries. Before each test the host gets free space, and after each the
 * downloads are removed. The test checks that the settings singleton matches the brand and that
 * each chosen entry starts the expected next screen.
 */
package com.torvibex.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.AppSettings;
import app.CatalogSettings;
import app.catalog.DrawerInfoEntriesTest;
import app.selection.ActivityType;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;
import start.Screens;

/**
 * The catalog brand's drawer (-Dcatalog.brand=catalog), with a product open that isn't the user's
 * (its demo): the info entries and the restore entry beside the catalog's own.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogBrandDrawerTest {

	@BeforeClass
	public static void catalogBrand() {
		// System properties are JVM-wide, so setting this before any test makes the brand visible
		// when the app builds its settings.
		System.setProperty("catalog.brand", "catalog");
	}

	@AfterClass
	public static void shippedBrand() {
		// Cleared so test classes that run later in the same JVM start with the shipped brand
		// again.
		System.clearProperty("catalog.brand");
	}

	@Before
	public void phone() {
		Host.giveFreeSpace();
	}

	@After
	public void removeTheDownloads() {
		Screens.removeDownloads();
	}

	@Test
	public void theDrawerHasTheInfoEntriesAndTheRestoreEntry() throws Exception {
		ProductActivityTest.openDemo("EnDePlus");
		final CatalogoActivity catalog = (CatalogoActivity) Screens.launch();
		// Proves the brand property took effect: the settings object must be a CatalogSettings.
		assertEquals(CatalogSettings.class, AppSettings.getInstance().getClass());
		DrawerInfoEntriesTest.choose(catalog, ActivityType.INFO_SOFTWARE);
		// getNextStartedActivity takes the recorded intent off the queue, so the next choice is
		// checked against a fresh intent.
		assertEquals("About the app", shadowOf(catalog).getNextStartedActivity().getStringExtra("title"));
		DrawerInfoEntriesTest.choose(catalog, ActivityType.MY_DICTIONARIES_RESTORE);
		// The restore entry reopens CatalogoActivity and passes the chosen screen on to it.
		assertEquals(ActivityType.MY_DICTIONARIES_RESTORE, Screens.next(catalog, CatalogoActivity.class).screen);
	}
}
