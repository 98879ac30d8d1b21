package com.torvibex.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.catalog.DownloadManager;
import app.catalog.StorageVolumes;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.dialog.DialogTags;
import app.dialogs.RegisterDialog;

import com.torvibex.vending.PurchaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import start.Host;
import start.Screens;

/**
 * The page of a product sold in the store, opened from the catalog: trying it downloads its demo
 * base (the page follows the download to its end, and a download that fails ends failed and says
 * so), buying is answered by the store stand-in (unpaid), a registration code is checked by the
 * serial service stand-in (which refuses it).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

	@Before
	public void phone() {
		Host.giveFreeSpace();
	}

	@After
	public void removeTheDownloads() {
		Screens.removeDownloads();
	}

	/** the catalog, as the launcher starts it */
	static CatalogoActivity startCatalog() {
		final ActivityController<CatalogoActivity> catalog = Robolectric.buildActivity(CatalogoActivity.class,
				new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), CatalogoActivity.class)).setup();
		ShadowLooper.idleMainLooper();
		return catalog.get();
	}

	/** the page of the product, opened by its row in the catalog */
	static ActivityController<ProductActivity> openPage(String productId) {
		final CatalogoActivity catalog = startCatalog();
		final ListView list = catalog.getCatalog().listView;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((Product) list.getAdapter().getItem(i)).productId.equals(productId))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		final Intent next = shadowOf(catalog).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
		final ActivityController<ProductActivity> page = Robolectric.buildActivity(ProductActivity.class, next).setup();
		ShadowLooper.idleMainLooper();
		return page;
	}

	/** the dialog shown last on the screen */
	static DialogFragment lastDialog(androidx.fragment.app.FragmentActivity activity) {
		final List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		return (DialogFragment) fragments.get(fragments.size() - 1);
	}

	static List<String> texts(View view) {
		final List<String> texts = new ArrayList<>();
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** runs the main thread until the page shows the view in the download's state, at most ten seconds */
	static void waitUntilShown(View view, String state) throws InterruptedException {
		waitUntil(() -> view.isShown() && state.equals(view.getContentDescription()));
		assertTrue(view.isShown());
	}

	/** runs the main thread until the condition holds, at most ten seconds */
	static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	static List<String> notificationTitles() {
		final List<String> titles = new ArrayList<>();
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications())
			titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
		return titles;
	}

	/** Try, and Yes to downloading the demo base first */
	static void tryIt(ProductActivity page) {
		page.findViewById(R.id.demo).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(texts(lastDialog(page).getDialog().getWindow().getDecorView())
				.contains(string(R.string.need_download_base_before_continue)));
		lastDialog(page).getDialog().findViewById(R.id.common_dialog_btn_positive).performClick();
	}

	@Test
	public void aProductThatIsntFreeOpensItsPageWithBuyTryAndTheCodeEntry() {
		final ProductActivity page = openPage("EnDePlus").get();
		assertEquals("English German Plus", ((TextView) page.findViewById(R.id.name)).getText().toString());
		assertTrue(page.findViewById(R.id.buy).isShown());
		assertTrue(page.findViewById(R.id.demo).isShown());
		assertTrue(page.findViewById(R.id.enter_code).isShown());

		// one without a demo base has nothing to try
		final ProductActivity other = openPage("EnFrPlus").get();
		assertTrue(other.findViewById(R.id.buy).isShown());
		assertFalse(other.findViewById(R.id.demo).isShown());
	}

	@Test
	public void tryingDownloadsTheDemoBaseAndThePageFollowsTheDownload() throws Exception {
		Host.serveDownloads();
		final CountDownLatch server = Host.holdDownloads();
		final ProductActivity page = openPage("EnDePlus").get();
		tryIt(page);
		// while it runs, the page shows the download instead of its buttons
		ShadowLooper.idleMainLooper();
		assertFalse(page.findViewById(R.id.demo).isShown());
		assertFalse(page.findViewById(R.id.buy).isShown());

		server.countDown();
		waitUntilShown(page.findViewById(R.id.demo), "DOWNLOADED");
		final Product product = ProductCatalog.getInstance().findProduct("EnDePlus");
		assertEquals(DownloadManager.DownloadStatus.DOWNLOADED,
				DownloadManager.getInstance().getStatus(product, product.getMainFile(true)));
		assertEquals("DOWNLOADED", page.findViewById(R.id.demo).getContentDescription());
		assertTrue(notificationTitles().contains(string(R.string.download_success)));
	}

	@Test
	public void aDownloadWithNoServerEndsFailedAndSaysSo() throws Exception {
		Host.serveNoDownloads();
		final ProductActivity page = openPage("EnDePlus").get();
		tryIt(page);

		// the licence check comes first, then the download fails
		waitUntil(() -> notificationTitles().contains(string(R.string.download_error)));
		waitUntilShown(page.findViewById(R.id.demo), "MISSED");
		assertTrue(notificationTitles().contains(string(R.string.download_error)));
		// it is not started again by looking at it
		final Product product = ProductCatalog.getInstance().findProduct("EnDePlus");
		assertEquals(DownloadManager.DownloadStatus.MISSED,
				DownloadManager.getInstance().getStatus(product, product.getMainFile(true)));
		assertEquals("MISSED", page.findViewById(R.id.demo).getContentDescription());
	}

	@Test
	public void buyingIsAnsweredUnpaidByTheStore() {
		final ActivityController<ProductActivity> controller = openPage("EnDePlus");
		final ProductActivity page = controller.get();
		page.findViewById(R.id.buy).performClick();

		// the store's purchase screen covers the page and answers it
		final ShadowActivity.IntentForResult purchase = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(PurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
		controller.pause().stop();
		final PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class, purchase.intent).create().get();
		assertTrue(store.isFinishing());
		shadowOf(page).receiveResult(purchase.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		controller.restart().start().resume();
		ShadowLooper.idleMainLooper();

		assertTrue(texts(lastDialog(page).getDialog().getWindow().getDecorView())
				.contains(string(R.string.in_app_buy_item_unavailable)));
		assertTrue(page.findViewById(R.id.buy).isShown());
	}

	@Test
	public void aRegistrationCodeIsRefusedByTheSerialService() throws Exception {
		Host.startSerialService();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		final ProductActivity page = openPage("EnDePlus").get();
		page.findViewById(R.id.enter_code).performClick();
		ShadowLooper.idleMainLooper();

		final RegisterDialog register = (RegisterDialog) page.getSupportFragmentManager()
				.findFragmentByTag(DialogTags.PD_REGISTER_DIALOG_TAG.name());
		final View dialog = register.getDialog().getWindow().getDecorView();
		assertTrue(dialog.findViewById(R.id.common_dialog_btn_negative).isShown());
		dialog.findViewById(R.id.reg_dlg_rb3).performClick();
		((EditText) dialog.findViewById(R.id.reg_dlg_enter_serial_edit_text)).setText("1234-5678-9012");
		dialog.findViewById(R.id.common_dialog_btn_positive).performClick();

		// the code goes to the service, which refuses it; the dialog stays for another try
		final String refusal = string(R.string.enter_serial_invalid);
		for (int i = 0; i < 500 && !(lastDialog(page) != register
				&& texts(lastDialog(page).getDialog().getWindow().getDecorView()).contains(refusal)); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(texts(lastDialog(page).getDialog().getWindow().getDecorView()).contains(refusal));
		assertTrue(register.getDialog().isShowing());
		assertFalse(ProductCatalog.getInstance().findProduct("EnDePlus").isOwned());
	}

	/** the catalog as a premium build ships it: the app is sold in the store and needs its licence */
	static void premium() throws Exception {
		ProductCatalog.getInstance().catalogJson.getJSONObject("extra").put("is_premium", "true");
	}

	@Test
	public void aPremiumAppOffersTheSoundBaseAtItsFirstStartAndYesOpensTheManagement() throws Exception {
		premium();
		final CatalogoActivity catalog = startCatalog();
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
		premium();
		Host.serveNoDownloads();
		final ProductActivity page = openPage("EnDePlus").get();
		tryIt(page);
		// the download's start checks the licence with the licence server, which refuses it
		Intent next = null;
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			next = shadowOf(page).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(page.getPackageName() + ".NOT_PURCHASED_PAGE", next.getAction());
		assertFalse(license.LicenseChecker.isAllowed());
		final Class<?> refusal = Class.forName(page.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		assertEquals(com.torvibex.OpenMarketActivity.class, refusal);
		Robolectric.buildActivity(com.torvibex.OpenMarketActivity.class, next).setup();
		assertTrue(page.isFinishing());
	}
}
