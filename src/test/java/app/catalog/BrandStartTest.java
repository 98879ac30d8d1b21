package app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import app.dictionary.brand.LearnerDictionarySettings;
import app.AppSettings;
import app.selection.ActivityType;
import app.selection.ItemAdapter;

import com.torvibex.container.CatalogoActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

/**
 * The app started as the learner brand's build ships it (the start command's -Dcatalog.brand):
 * its config, its drawer with no product open yet, and the catalog again after the word list of the
 * product the user opened.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandStartTest {

	@BeforeClass
	public static void learnerBrand() {
		System.setProperty("catalog.brand", "learner");
	}

	@AfterClass
	public static void shippedBrand() {
		System.clearProperty("catalog.brand");
	}

	@Test
	public void theLearnerBrandStartsWithItsDrawer() throws Exception {
		// its privacy policy was accepted at an earlier start
		com.torvibex.container.OnStartPrivacyPolicyTest.acceptedAtAnEarlierStart();
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		final CatalogoActivity catalog = (CatalogoActivity) controller.get();
		ShadowLooper.idleMainLooper();
		assertEquals(LearnerDictionarySettings.class, AppSettings.getInstance().getClass());
		// no product is open yet: the brand's drawer holds the catalog's entries, its info entries
		// and the settings
		final ItemAdapter drawer = catalog.getNavHelper().adapter;
		assertEquals(4, drawer.getGroupCount());
		assertEquals(ActivityType.INFO, drawer.getGroup(2).type);

		// the first row's open button opens the word list over the catalog, which stops
		final ListView list = catalog.getCatalog().listView;
		list.getAdapter().getView(0, null, list).findViewById(R.id.app).performClick();
		final ActivityController<WordsActivity> words = Robolectric.buildActivity(WordsActivity.class,
				shadowOf(catalog).getNextStartedActivity()).setup();
		controller.pause().stop();
		ShadowLooper.idleMainLooper();

		// back from the word list to the catalog
		words.pause().stop().destroy();
		controller.restart().start().resume();
		ShadowLooper.idleMainLooper();
		assertEquals("EnDe", LaunchApplication.getCurrentProduct().productId);
		assertTrue(catalog.getCatalog().listView.isShown());
	}
}
