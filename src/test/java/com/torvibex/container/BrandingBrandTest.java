package com.torvibex.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.lastDialog;
import static start.Screens.waitUntil;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.AppSettings;
import app.DictionaryBranding;
import app.catalog.DrawerInfoEntriesTest;
import app.catalog2.FilterManager;
import app.dict.brand.PublisherBrandTest;
import app.dialog.DialogTags;
import app.selection.ActivityType;
import app.selection.ListGroup;

import com.torvibex.container.restorepurchasesfaq.RestorePurchasesFAQActivity;
import com.torvibex.container.restorepurchasesfaq.RestorePurchasesFAQAnswerActivity;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

import java.util.ArrayList;
import java.util.List;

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
 * The app started as the branding brand's build ships it (-Dcatalog.brand=branding): the action bar
 * takes the colour of the product open; the restore help's answer is in its font; the drawer has a
 * catalog entry for each filter its catalog has (its free products are Grammatik's, which the
 * catalog of all leaves out), each opening the catalog of its filter.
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
		assertEquals(demo.getResources().getColor(R.color.duden_ab_EnDePlus),
				demo.getResources().getColor(AppSettings.getInstance().getThemeSelector().getColorRes()));
		// the next start opens with it
		Screens.launch();
	}

	@Test
	public void theRestoreHelpsAnswerShowsInTheBrandsFont() throws Exception {
		// the registration dialog's restore, on the page of a product sold in the store: nothing to
		// restore, and the outcome's help opens the restore help
		final ProductActivity page = ProductActivityTest.openPage("EnDePlus").get();
		page.findViewById(R.id.enter_code).performClick();
		ShadowLooper.idleMainLooper();
		final DialogFragment register = (DialogFragment) page.getSupportFragmentManager()
				.findFragmentByTag(DialogTags.PD_REGISTER_DIALOG_TAG.name());
		register.getDialog().findViewById(R.id.reg_dlg_restore_purch_button).performClick();
		waitUntil(() -> lastDialog(page) != register);
		lastDialog(page).getDialog().findViewById(R.id.common_dialog_btn_neutral).performClick();
		final Intent help = shadowOf(page).getNextStartedActivityForResult().intent;
		final RestorePurchasesFAQActivity faq = Robolectric.buildActivity(RestorePurchasesFAQActivity.class, help).setup().get();

		final ListView questions = faq.questionsFragment.getListView();
		questions.performItemClick(questions.getAdapter().getView(0, null, questions), 0, 0);
		final RestorePurchasesFAQAnswerActivity answer = Robolectric.buildActivity(RestorePurchasesFAQAnswerActivity.class,
				shadowOf(faq).getNextStartedActivityForResult().intent).setup().get();
		final TextView text = answer.findViewById(R.id.answer);
		assertEquals(DictionaryBranding.BrandFontProvider.UbuntuFonts.UBUNTU_REGULAR.typeface, text.getTypeface());
		assertNotNull(text.getTypeface());
	}

	@Test
	public void theGrammarEntryOfTheDrawerOpensTheCatalogOfGrammatiksProducts() throws Exception {
		final CatalogoActivity catalog = PublisherBrandTest.start();
		final ExpandableListView list = DrawerInfoEntriesTest.openDrawer(catalog).listView;
		final int group = catalog.getNavHelper().adapter.getGroupPosition(ActivityType.FIND_DICTIONARY);
		final int at = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(DrawerInfoEntriesTest.row(list, at), at, at);
		// the drawer's group of a catalog for each filter, opened; its Grammar entry
		final List<String> filters = new ArrayList<>();
		for (ListGroup entry : catalog.getNavHelper().adapter.getGroup(group).children)
			filters.add(entry.getTitle().toString());
		assertEquals(List.of("All", "Grammar", "Bought"), filters);
		final int grammar = at + 1 + filters.indexOf("Grammar");
		list.performItemClick(DrawerInfoEntriesTest.row(list, grammar), grammar, grammar);

		final CatalogoActivity grammatik = Screens.next(catalog, CatalogoActivity.class);
		assertEquals(FilterManager.FilterType.GRAMMATIK, FilterManager.getInstance().filter);
		PublisherBrandTest.row(grammatik, "EnDe").findViewById(R.id.app).performClick();
		Screens.next(grammatik, WordsActivity.class);
		assertEquals("EnDe", LaunchApplication.getCurrentProduct().productId);
	}
}
