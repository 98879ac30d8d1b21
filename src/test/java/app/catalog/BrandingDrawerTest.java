package app.catalog;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;

import app.catalog2.FilterManager;
import app.dict.brand.PublisherBrandTest;
import app.selection.ActivityType;
import app.selection.ListGroup;

import com.torvibex.container.CatalogoActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torrinex.dictionaries.R;

import start.Screens;

/**
 * The branding brand's drawer: a catalog entry for each filter its catalog has (its free products
 * are Grammatik's, which the catalog of all leaves out), each opening the catalog of its filter.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandingDrawerTest {

	@BeforeClass
	public static void brandingBrand() {
		System.setProperty("catalog.brand", "branding");
	}

	@AfterClass
	public static void shippedBrand() {
		System.clearProperty("catalog.brand");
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
