package com.torvibex.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.launch;
import static start.Screens.lastDialog;
import static start.Screens.next;
import static start.Screens.press;
import static start.Screens.texts;
import static start.Screens.waitUntil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.catalog.DownloadManager;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.dialog.DialogTags;
import app.dialogs.RegisterDialog;
import app.selection.ActivityType;
import app.selection.NavHelper;

import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.WordsActivity;
import com.torvibex.vending.PurchaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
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

	/** the page of the product, opened by its row in the catalog the launcher starts */
	static ActivityController<ProductActivity> openPage(String productId) throws Exception {
		final CatalogoActivity catalog = (CatalogoActivity) launch();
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

	static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** runs the main thread until the page shows the view in the download's state, at most ten seconds */
	static void waitUntilShown(View view, String state) throws InterruptedException {
		waitUntil(() -> view.isShown() && state.equals(view.getContentDescription()));
		assertTrue(view.isShown());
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

	/** the word list of the product's demo: Try on its page downloads the demo base, Try again opens it */
	public static WordsActivity openDemo(String productId) throws Exception {
		Host.serveDownloads();
		final ProductActivity page = openPage(productId).get();
		tryIt(page);
		waitUntilShown(page.findViewById(R.id.demo), "DOWNLOADED");
		page.findViewById(R.id.demo).performClick();
		ShadowLooper.idleMainLooper();
		return next(page, WordsActivity.class);
	}

	/** taps the entry of the screen's drawer, which the screen's home button opens */
	static void tapDrawerEntry(MainNavDrawerActivity screen, ActivityType entry) {
		screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		final NavHelper drawer = screen.getNavHelper();
		for (int frame = 0; frame < 60 && !drawer.drawerLayout.isDrawerOpen(Gravity.START); frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			drawer.drawerLayout.computeScroll();
		}
		final int group = drawer.adapter.getGroupPosition(entry);
		assertTrue(entry + " in the drawer", group >= 0);
		final int row = drawer.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		drawer.listView.performItemClick(drawer.listView.getChildAt(row - drawer.listView.getFirstVisiblePosition()), row, row);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aProductThatIsntFreeOpensItsPageWithBuyTryAndTheCodeEntry() throws Exception {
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
	public void buyingIsAnsweredUnpaidByTheStore() throws Exception {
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
		waitUntil(() -> lastDialog(page) != register
				&& texts(lastDialog(page).getDialog().getWindow().getDecorView()).contains(refusal));
		assertTrue(texts(lastDialog(page).getDialog().getWindow().getDecorView()).contains(refusal));
		assertTrue(register.getDialog().isShowing());
		assertFalse(ProductCatalog.getInstance().findProduct("EnDePlus").isOwned());
	}

	@Test
	public void aProductOpenAtTheLastRunReopensOnceAndOneWhoseBasesAreGoneSendsToTheCatalogOnce() throws Exception {
		openDemo("EnDePlus");
		// the next start reopens the demo, which then stays
		Screens.newProcess();
		final CatalogoActivity start = (CatalogoActivity) launch();
		assertEquals("EnDePlus", shadowOf(start).peekNextStartedActivity().getStringExtra("launch_state_product"));
		final WordsActivity demo = next(start, WordsActivity.class);
		assertNull(shadowOf(demo).getNextStartedActivity());

		// Manage dictionaries, Delete all, Yes: at the next start the catalog is shown once and stays
		tapDrawerEntry(start, ActivityType.MY_DICTIONARY_MANAGE);
		final CatalogoActivity manage = next(start, CatalogoActivity.class);
		shadowOf(manage).clickMenuItem(R.id.delete_all);
		ShadowLooper.idleMainLooper();
		press(lastDialog(manage), R.id.common_dialog_btn_positive);
		Screens.newProcess();
		final CatalogoActivity catalog = (CatalogoActivity) launch();
		final CatalogoActivity found = next(catalog, CatalogoActivity.class);
		assertEquals(ActivityType.FIND_DICTIONARY_STATE, found.getIntent().getSerializableExtra(CatalogoActivity.EXTRA_SCREEN));
		assertNull(shadowOf(found).getNextStartedActivity());
		// and a later start stays on the launcher's catalog
		Screens.newProcess();
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}
}
