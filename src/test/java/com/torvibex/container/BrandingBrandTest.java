package com.torvibex.container;

import static org.junit.Assert.assertEquals;

import app.AppSettings;
import app.DictionaryBranding;

import com.torvibex.dictionary.WordsActivity;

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
 * The app started as the branding brand's build ships it (-Dcatalog.brand=branding): the action bar
 * takes the colour of the product open.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandingBrandTest {

	@BeforeClass
	public static void brandingBrand() {
		System.setProperty("catalog.brand", "branding");
	}

	@AfterClass
	public static void shippedBrand() {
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
	public void aSoldProductsDemoOpensInItsColour() throws Exception {
		final WordsActivity demo = ProductActivityTest.openDemo("EnDePlus");
		assertEquals(DictionaryBranding.class, AppSettings.getInstance().getClass());
		assertEquals(demo.getResources().getColor(org.torrinex.dictionaries.R.color.duden_ab_EnDePlus),
				demo.getResources().getColor(AppSettings.getInstance().getThemeSelector().getColorRes()));
		// the next start opens with it
		Screens.launch();
	}
}
