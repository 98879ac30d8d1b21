package app.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ListView;

import app.catalog.DrawerInfoEntriesTest;
import app.catalog2.Product;

import com.torvibex.container.CatalogoActivity;
import com.torvibex.container.SettingsActivity;
import com.torvibex.dictionary.WordsActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.fakes.RoboMenuItem;
import org.torrinex.dictionaries.R;

/**
 * The drawer of the first screen: the catalog and the user's dictionaries, each opening its screen;
 * the back key closes the open drawer; back from a product, the drawer names it with the catalog's
 * own entries.
 */
@RunWith(RobolectricTestRunner.class)
public class NavHelperTest {

	@Test
	public void theDrawerOpensWithItsItemsAndAProductEntryOpensIt() {
		final CatalogoActivity activity = Robolectric.buildActivity(CatalogoActivity.class).setup().get();
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		final NavHelper drawer = activity.getNavHelper();
		// the drawer slides in frame by frame
		for (int frame = 0; frame < 60 && !drawer.drawerLayout.isDrawerOpen(Gravity.START); frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			drawer.drawerLayout.computeScroll();
		}
		assertTrue(drawer.drawerLayout.isDrawerOpen(Gravity.START));

		final ItemAdapter items = drawer.adapter;
		assertEquals(ActivityType.CATALOGUE, items.getGroup(0).type);
		final ListGroup dictionaries = items.getGroup(items.getGroupPosition(ActivityType.MY_DICTIONARIES));
		assertEquals(2, dictionaries.children.size());
		assertEquals("English German", dictionaries.children.get(0).getTitle().toString());

		drawer.onChildClick(drawer.listView, null, items.getGroupPosition(ActivityType.MY_DICTIONARIES), 0, 0);
		final Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WordsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(dictionaries.children.get(0).product.productId, next.getStringExtra("launch_state_product"));

		// the phone's back key closes the open drawer, not the screen
		DrawerInfoEntriesTest.openDrawer(activity);
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		DrawerInfoEntriesTest.slide(drawer);
		assertFalse(drawer.isDrawerOpen());
		assertFalse(activity.isFinishing());
		// the catalog entry opens the catalog in this one's place: one back leaves it
		DrawerInfoEntriesTest.choose(activity, ActivityType.CATALOGUE);
		assertEquals(CatalogoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** taps the open button of the product's row in the catalog list */
	static void open(CatalogoActivity catalog, String productId) {
		final ListView list = catalog.getCatalog().listView;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((Product) list.getAdapter().getItem(i)).productId.equals(productId))
				list.getAdapter().getView(i, null, list).findViewById(R.id.app).performClick();
	}

	@Test
	public void backFromAProductTheDrawerNamesItWithTheCatalogsOwnEntries() {
		// English German was opened at an earlier start; at this start English French is opened
		open(Robolectric.buildActivity(CatalogoActivity.class).setup().get(), "EnDe");
		final ActivityController<CatalogoActivity> start = Robolectric.buildActivity(CatalogoActivity.class).setup();
		open(start.get(), "EnFr");
		start.pause().stop();
		// back from its word list
		start.restart().start().resume();
		final ItemAdapter items = DrawerInfoEntriesTest.openDrawer(start.get()).adapter;
		assertEquals("English French", items.getGroup(items.getGroupPosition(ActivityType.MY_DICTIONARIES_PRODUCT)).getTitle().toString());
		assertEquals(2, items.getGroup(items.getGroupPosition(ActivityType.MY_DICTIONARIES)).children.size());
		assertTrue(items.getGroupPosition(ActivityType.CATALOGUE) >= 0 && items.getGroupPosition(ActivityType.INFO) >= 0);
		DrawerInfoEntriesTest.choose(start.get(), ActivityType.SETTINGS);
		assertEquals(SettingsActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
