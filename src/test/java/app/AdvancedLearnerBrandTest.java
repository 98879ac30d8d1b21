/*
 * Robolectric test of the app launched with the advanced-learner brand. System properties choose
 * the brand and the catalog id for the whole class and are cleared afterwards. The test checks
 * that the config is OaldConfig and that the first screen leads to the word list. Looking up
 * "house" must show "Haus", and the drawer's software-info entry must start the WebView info
 * screen titled "About the app".
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.catalog.DrawerInfoEntriesTest;
import app.selection.ActivityType;

import com.torvibex.container.WebViewInfoActivity;
import com.torvibex.dictionary.TranslationActivityTest;
import com.torvibex.dictionary.WordsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Screens;

/**
 * The app started as the advanced learner's build ships it (-Dcatalog.brand=advanced-learner
 * -Dcatalog.id=advanced_learner, its catalog of one product in the assets): the product's word
 * list is the first screen, with an article and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedLearnerBrandTest {

	/**
	 * Set once, before any test in the class starts the app.
	 */
	@BeforeClass
	public static void advancedLearnerBrand() {
		System.setProperty("catalog.brand", "advanced-learner");
		System.setProperty("catalog.id", "advanced_learner");
	}

	@AfterClass
	public static void shippedBrand() {
		// Clearing the properties lets later test classes see the shipped catalog's brand.
		System.clearProperty("catalog.brand");
		System.clearProperty("catalog.id");
	}

	@Test
	public void itsOneProductsWordListOpensAtTheStart() throws Exception {
		final Activity first = Screens.launch();
		assertEquals(OaldConfig.class, AppSettings.getInstance().getClass());
		final WordsActivity words = Screens.next(first, WordsActivity.class);
		assertTrue(TranslationActivityTest.page(TranslationActivityTest.openArticle(words, "house").translationFragment).contains("Haus"));

		// Robolectric records an activity that is started instead of showing it.
		// getNextStartedActivity returns that intent.
		DrawerInfoEntriesTest.choose(words, ActivityType.INFO_SOFTWARE);
		final Intent about = shadowOf(words).getNextStartedActivity();
		assertEquals(WebViewInfoActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("About the app", about.getStringExtra("title"));
	}
}
