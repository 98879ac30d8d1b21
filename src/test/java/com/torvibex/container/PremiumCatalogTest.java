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
import static start.Screens.next;
import static start.Screens.texts;
import static start.Screens.waitUntil;

import android.content.Intent;
import android.widget.ListView;

import app.catalog.DownloadManager;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;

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
	public void aPremiumAppOffersTheSoundBaseAtItsFirstStartAndYesLeadsToItsDownload() throws Exception {
		Host.serveDownloads();
		final CatalogoActivity catalog = (CatalogoActivity) launch();
		final DialogFragment offer = lastDialog(catalog);
		assertTrue(texts(offer.getDialog().getWindow().getDecorView()).contains(string(R.string.offer_download)));
		offer.getDialog().findViewById(R.id.common_dialog_btn_positive).performClick();
		ShadowLooper.idleMainLooper();
		final CatalogoActivity manage = next(catalog, CatalogoActivity.class);
		assertEquals(app.selection.ActivityType.MY_DICTIONARIES_MANAGE, manage.getIntent().getSerializableExtra(CatalogoActivity.EXTRA_SCREEN));

		// the offered product's row there opens its page, whose sound button downloads the sound base
		final Product offered = ProductCatalog.getInstance().getProductList().get(0);
		final ListView list = manage.getCatalog().listView;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == offered)
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		final ProductActivity page = next(manage, ProductActivity.class);
		page.findViewById(R.id.sound1).findViewById(R.id.download).performClick();
		final ProductFile sound = offered.getFiles(ProductFile.FileType.SOUND).get(0);
		waitUntil(() -> DownloadManager.getInstance().getStatus(offered, sound) == DownloadManager.DownloadStatus.DOWNLOADED);
		assertEquals(DownloadManager.DownloadStatus.DOWNLOADED, DownloadManager.getInstance().getStatus(offered, sound));
		// its start checked the licence, which the licence server refuses
		waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals(page.getPackageName() + ".NOT_PURCHASED_PAGE", shadowOf(page).getNextStartedActivity().getAction());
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
