package com.torvibex.container;

import static com.torvibex.container.ProductActivityTest.openPage;
import static com.torvibex.container.ProductActivityTest.string;
import static com.torvibex.container.ProductActivityTest.tryIt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.launch;
import static start.Screens.lastDialog;
import static start.Screens.texts;
import static start.Screens.waitUntil;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import start.Host;
import start.Screens;

/**
 * The app as a premium build ships it (the start command's -Dcatalog.premium): the app is sold in
 * the store and needs its licence, so it offers the sound base at its first start and checks the
 * licence at a download's start (the licence stand-in refuses it).
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumCatalogTest {

	@BeforeClass
	public static void premiumBuild() {
		System.setProperty("catalog.premium", "true");
	}

	@AfterClass
	public static void plainBuild() {
		System.clearProperty("catalog.premium");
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
	public void aPremiumAppOffersTheSoundBaseAtItsFirstStartAndYesOpensTheManagement() throws Exception {
		final CatalogoActivity catalog = (CatalogoActivity) launch();
		final DialogFragment offer = lastDialog(catalog);
		assertTrue(texts(offer.getDialog().getWindow().getDecorView()).contains(string(R.string.offer_download)));
		offer.getDialog().findViewById(R.id.common_dialog_btn_positive).performClick();
		ShadowLooper.idleMainLooper();
		final Intent next = shadowOf(catalog).getNextStartedActivity();
		assertEquals(CatalogoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(app.selection.ActivityType.MY_DICTIONARIES_MANAGE, next.getSerializableExtra(CatalogoActivity.EXTRA_SCREEN));
	}

	@Test
	public void aPremiumAppWhoseLicenceIsRefusedShowsTheNotPurchasedPage() throws Exception {
		Host.serveNoDownloads();
		final ProductActivity page = openPage("EnDePlus").get();
		tryIt(page);
		// the download's start checks the licence with the licence server, which refuses it
		waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		final Intent next = shadowOf(page).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(page.getPackageName() + ".NOT_PURCHASED_PAGE", next.getAction());
		assertFalse(license.LicenseChecker.isAllowed());
		final Class<?> refusal = Class.forName(page.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		assertEquals(com.torvibex.OpenMarketActivity.class, refusal);
		Robolectric.buildActivity(com.torvibex.OpenMarketActivity.class, next).setup();
		assertTrue(page.isFinishing());
	}
}
