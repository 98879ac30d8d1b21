/*
 * Drives the navigation drawer as a user does, then checks each info entry of a product's word
 * list and the settings entry of the catalog. openDrawer, slide and row let frames pass on the
 * main looper so the drawer and its list are laid out before a tap. choose finds an entry's packed
 * position, expands a collapsed group first and clicks the row. tap and open chain onto it: tap
 * gives the started intent, and open builds the info screen from it and waits for its page. The
 * catalog.brand property is set before the class and cleared after, so the brand applies only to
 * these tests.
 */
package app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import app.selection.ActivityType;
import app.selection.ItemAdapter;
import app.selection.ListGroup;
import app.selection.NavHelper;

import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.CatalogoActivity;
import com.torvibex.container.HelpItemsActivity;
import com.torvibex.container.NewsActivity;
import com.torvibex.container.SettingsActivity;
import com.torvibex.container.WebViewInfoActivity;
import com.torvibex.container.WissenwertesActivity;
import com.torvibex.dictionary.WordsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The drawer's info entries of a product's word list, as a brand with irregular verbs ships the
 * sample catalog, each opening its screen; and the settings entry of the catalog screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerInfoEntriesTest {

	@BeforeClass
	public static void brand() {
		System.setProperty("catalog.brand", "irregular-verbs");
	}

	@AfterClass
	public static void plainBrand() {
		System.clearProperty("catalog.brand");
	}

	/** opens the screen's drawer by the action bar's home button, and lets it slide open */
	public static NavHelper openDrawer(MainNavDrawerActivity activity) {
		final NavHelper drawer = activity.getNavHelper();
		slide(drawer);
		// Home is clicked only while the drawer is shut, so a drawer that is already open stays as
		// it is.
		if (!drawer.isDrawerOpen())
			assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		slide(drawer);
		assertTrue(drawer.isDrawerOpen());
		return drawer;
	}

	/** the frames of the drawer's slide, as the screen draws them, until it rests */
	public static void slide(NavHelper drawer) {
		// 60 frames of 16 ms, about one second of sliding.
		for (int frame = 0; frame < 60; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			// computeScroll is called by hand for each frame to move the drawer a step, as a
			// drawing pass would.
			drawer.drawerLayout.computeScroll();
		}
	}

	/** the row of the drawer's list at the flat position, laid out and scrolled into sight */
	public static View row(ExpandableListView list, int flat) {
		ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		// A row outside the visible range has no child view, so the list is scrolled to it and
		// given another frame to lay it out.
		if (flat < list.getFirstVisiblePosition() || flat > list.getLastVisiblePosition()) {
			list.setSelection(flat);
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
		// Children are indexed from the first visible row: flat 7 with row 5 first visible is
		// child 2.
		final View row = list.getChildAt(flat - list.getFirstVisiblePosition());
		assertNotNull(row);
		return row;
	}

	/** taps the drawer entry, its group's first where the entry is in one, as the user does */
	public static void choose(MainNavDrawerActivity activity, ActivityType type) {
		final ExpandableListView list = openDrawer(activity).listView;
		final ItemAdapter items = activity.getNavHelper().adapter;
		for (int group = 0; group < items.getGroupCount(); group++) {
			final ListGroup entry = items.getGroup(group);
			// -1 marks no match in this group; a group that is itself the entry gets its group
			// position.
			long packed = entry.type == type ? ExpandableListView.getPackedPositionForGroup(group) : -1;
			for (int child = 0; child < entry.children.size(); child++)
				if (entry.children.get(child).type == type) {
					// A child row exists only in an expanded group, so a collapsed group's header
					// is clicked first to open it.
					if (!list.isGroupExpanded(group)) {
						final int at = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
						list.performItemClick(row(list, at), at, list.getItemIdAtPosition(at));
						assertTrue(list.isGroupExpanded(group));
					}
					packed = ExpandableListView.getPackedPositionForChild(group, child);
				}
			// The first group holding a match is tapped and the search ends there; a type found in
			// no group fails the test.
			if (packed != -1) {
				final int flat = list.getFlatListPosition(packed);
				list.performItemClick(row(list, flat), flat, list.getItemIdAtPosition(flat));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no drawer entry " + type);
	}

	/** taps the drawer entry and returns the intent it started */
	static Intent tap(MainNavDrawerActivity activity, ActivityType type) {
		choose(activity, type);
		// The intent the tap started, taken from the activity's queue of started activities.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** the info screen the intent opens, with the page it loaded */
	static ShadowWebView open(Intent intent) throws InterruptedException {
		final WebViewInfoActivity info = Robolectric.buildActivity(WebViewInfoActivity.class, intent).setup().get();
		// At most 50 rounds of 20 ms, about a second, until the web view has loaded either a URL
		// or data.
		for (int i = 0; i < 50 && shadowOf(info.webView).getLastLoadedUrl() == null
				&& shadowOf(info.webView).getLastLoadDataWithBaseURL() == null; i++) {
			ShadowLooper.idleMainLooper();
			// the page is read on a worker thread
			Thread.sleep(20);
		}
		assertEquals(intent.getStringExtra("title"), info.getSupportActionBar().getTitle());
		return shadowOf(info.webView);
	}

	@Test
	public void eachInfoEntryOpensItsScreen() throws Exception {
		// a fresh start's catalog screen, no product open yet
		final MainNavDrawerActivity catalog = Robolectric.buildActivity(CatalogoActivity.class).setup().get();
		// From the catalog screen the settings entry starts SettingsActivity.
		assertEquals(SettingsActivity.class.getName(), tap(catalog, ActivityType.SETTINGS).getComponent().getClassName());

		// The word list is built for the EnDe product from the launch_state_product extra.
		final WordsActivity words = Robolectric.buildActivity(WordsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WordsActivity.class).putExtra("launch_state_product", "EnDe"))
				.setup().get();
		ShadowLooper.idleMainLooper();

		final List<ActivityType> shown = new ArrayList<>();
		// The types of the INFO group's children, in the drawer's order.
		for (ListGroup entry : words.getNavHelper().adapter.getGroup(words.getNavHelper().adapter.getGroupPosition(ActivityType.INFO)).children)
			shown.add(entry.type);
		// This brand's info group includes the irregular verbs entry, between help and news.
		assertEquals(java.util.Arrays.asList(ActivityType.INFO_SOFTWARE, ActivityType.INFO_PRIVACY_POLICY, ActivityType.INFO_EULA, ActivityType.INFO_HELP,
				ActivityType.IRREGULAR_VERBS, ActivityType.INFO_NEWS, ActivityType.INFO_REPORT_PROBLEM, ActivityType.INFO_RATE_APP,
				ActivityType.INFO_ADDITIONAL_BRAND_WEB), shown);

		Intent next = tap(words, ActivityType.INFO_SOFTWARE);
		assertEquals("About the app", next.getStringExtra("title"));
		assertTrue(open(next).getLastLoadDataWithBaseURL().data.contains("Dictionaries for English with German and French."));

		next = tap(words, ActivityType.INFO_PRIVACY_POLICY);
		assertEquals("Privacy policy", next.getStringExtra("title"));
		assertTrue(open(next).getLastLoadDataWithBaseURL().data.contains("Your word lists, notes and settings stay on it."));

		next = tap(words, ActivityType.INFO_EULA);
		assertEquals("Licence agreement", next.getStringExtra("title"));
		assertTrue(open(next).getLastLoadDataWithBaseURL().data.contains("You may not copy, sell or share their content."));

		next = tap(words, ActivityType.INFO_ADDITIONAL_BRAND_WEB);
		assertTrue(open(next).getLastLoadDataWithBaseURL().data.contains("Two dictionaries: English and German, English and French."));

		assertEquals(HelpItemsActivity.class.getName(), tap(words, ActivityType.INFO_HELP).getComponent().getClassName());
		assertEquals(WissenwertesActivity.class.getName(), tap(words, ActivityType.IRREGULAR_VERBS).getComponent().getClassName());
		assertEquals(NewsActivity.class.getName(), tap(words, ActivityType.INFO_NEWS).getComponent().getClassName());

		// Reporting a problem opens a mail intent to the support address.
		next = tap(words, ActivityType.INFO_REPORT_PROBLEM);
		assertEquals(Intent.ACTION_SENDTO, next.getAction());
		assertEquals("mailto:support@example.org", next.getDataString());

		next = tap(words, ActivityType.INFO_RATE_APP);
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertTrue(next.getDataString().endsWith("details?id=org.torrinex.dictionaries"));

	}
}
