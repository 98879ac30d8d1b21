package com.torvibex.container;

import static com.torvibex.container.ProductActivityTest.openDemo;
import static com.torvibex.container.ProductActivityTest.openPage;
import static com.torvibex.container.ProductActivityTest.string;
import static com.torvibex.container.ProductActivityTest.tapDrawerEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.launch;
import static start.Screens.lastDialog;
import static start.Screens.next;
import static start.Screens.texts;
import static start.Screens.waitUntil;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.catalog.BillingHelper;
import app.catalog.StoreClient;
import app.catalog2.ProductCatalog;
import app.dialog.DialogTags;
import app.dialogs.PurchaseDialog;
import app.selection.ActivityType;

import com.torvibex.container.restorepurchasesfaq.RestorePurchasesFAQActivity;
import com.torvibex.container.restorepurchasesfaq.RestorePurchasesFAQAnswerActivity;

import java.util.Collections;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import start.Host;
import start.Screens;

/**
 * Restoring purchases: the store stand-in knows of none, so the user is told so and offered the
 * restore help (its questions and answers); with a purchase the test sets paid in the store, the
 * product is restored, listed with thanks, and OK opens the management of its bases.
 */
@RunWith(RobolectricTestRunner.class)
public class RestorePurchasesTest {

	@Before
	public void phone() {
		Host.giveFreeSpace();
	}

	@After
	public void unpaidStore() {
		BillingHelper.getInstance().store = new StoreClient();
		BillingHelper.getInstance().owned.clear();
		Screens.removeDownloads();
	}

	/** runs the main thread until the screen shows a dialog that is no progress, at most ten seconds */
	static DialogFragment waitForDialog(FragmentActivity activity) throws InterruptedException {
		waitUntil(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
		return lastDialog(activity);
	}

	@Test
	public void withNothingBoughtItSaysSoAndItsHelpOpensTheRestoreHelp() throws Exception {
		// a product that isn't the user's was opened (its demo): at the app's next start the catalog's
		// drawer has the restore entry, which opens the catalog's restore screen
		openDemo("EnDePlus");
		final CatalogoActivity catalog = (CatalogoActivity) launch();
		tapDrawerEntry(catalog, ActivityType.MY_DICTIONARIES_RESTORE);
		final CatalogoActivity screen = next(catalog, CatalogoActivity.class);
		final View outcome = waitForDialog(screen).getDialog().getWindow().getDecorView();
		assertTrue(texts(outcome).contains("Your purchases could not be restored in Dictionaries. Please try again later."));

		outcome.findViewById(R.id.common_dialog_btn_neutral).performClick();
		final ShadowActivity.IntentForResult help = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(RestorePurchasesFAQActivity.class.getName(), help.intent.getComponent().getClassName());
		// a granted accounts permission comes back as 3344 and restores again
		assertEquals(1122, help.requestCode);
	}

	@Test
	public void theRestoreHelpAnswersTheQuestionChosen() {
		final RestorePurchasesFAQActivity faq = Robolectric.buildActivity(RestorePurchasesFAQActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RestorePurchasesFAQActivity.class)).setup().get();
		// the in-app question, and the registration code's as the catalog sells a product with one
		final ListView questions = faq.questionsFragment.getListView();
		assertEquals(2, questions.getAdapter().getCount());
		assertEquals(string(R.string.restore_purchase_regcode_title), questions.getAdapter().getItem(1));
		assertEquals(null, shadowOf(faq).getNextStartedActivity());

		questions.performItemClick(questions.getAdapter().getView(1, null, questions), 1, 1);
		final Intent answer = shadowOf(faq).getNextStartedActivityForResult().intent;
		assertEquals(RestorePurchasesFAQAnswerActivity.class.getName(), answer.getComponent().getClassName());
		final RestorePurchasesFAQAnswerActivity page = Robolectric.buildActivity(RestorePurchasesFAQAnswerActivity.class, answer)
				.setup().get();
		assertEquals(string(R.string.restore_purchase_regcode_title),
				((TextView) page.findViewById(R.id.question)).getText().toString());
		assertTrue(((TextView) page.findViewById(R.id.answer)).getText().toString()
				.startsWith("If you have a registration code, choose \"" + string(R.string.enter_serial) + "\""));
	}

	@Test
	public void aPurchaseTheStoreKnowsOfIsRestoredAndOkOpensItsManagement() throws Exception {
		// the test's store: the account bought English French Plus
		BillingHelper.getInstance().store = new StoreClient() {
			@Override
			public Set<String> queryOwned() {
				return Collections.singleton("EnFrPlus");
			}
		};
		assertFalse(ProductCatalog.getInstance().findProduct("EnFrPlus").isOwned());
		// the registration dialog's restore button, on the page of a product sold in the store
		final ProductActivity page = openPage("EnDePlus").get();
		page.findViewById(R.id.enter_code).performClick();
		ShadowLooper.idleMainLooper();
		final DialogFragment register = (DialogFragment) page.getSupportFragmentManager()
				.findFragmentByTag(DialogTags.PD_REGISTER_DIALOG_TAG.name());
		register.getDialog().findViewById(R.id.reg_dlg_restore_purch_button).performClick();

		waitUntil(() -> lastDialog(page) instanceof PurchaseDialog);
		final PurchaseDialog thanks = (PurchaseDialog) lastDialog(page);
		final View dialog = thanks.getDialog().getWindow().getDecorView();
		assertTrue(texts(dialog).contains(string(R.string.restore_purchasing_success)));
		assertTrue(texts(dialog).contains(string(R.string.thanks, app.common.util.TextFormatter.formatFileSize(2555))));
		assertTrue(ProductCatalog.getInstance().findProduct("EnFrPlus").isOwned());

		dialog.findViewById(R.id.common_dialog_btn_positive).performClick();
		final Intent manage = shadowOf(page).getNextStartedActivity();
		assertEquals(CatalogoActivity.class.getName(), manage.getComponent().getClassName());
		assertEquals(ActivityType.MY_DICTIONARIES_MANAGE, manage.getSerializableExtra(CatalogoActivity.EXTRA_SCREEN));
	}
}
