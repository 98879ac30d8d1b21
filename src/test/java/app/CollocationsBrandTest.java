/*
 * Robolectric test of the app launched with the collocations brand. It opens the catalog screen
 * and checks that the config is CollocationsDictionary. Tapping the EnDe row's app view leads to
 * the word list, and the search button opens the popup of search modes. The popup's second mode
 * must be the collocations full-text search, shown by its icon with an empty text.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import app.dict.brand.PublisherBrandTest;
import app.search.mode.SearchMode;

import com.torvibex.container.CatalogoActivity;
import com.torvibex.dictionary.WordsActivity;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import start.Screens;

/**
 * The app started as the collocations brand's build ships it (-Dcatalog.brand=collocations): its
 * word list searches headwords and the collocations' full text.
 */
@RunWith(RobolectricTestRunner.class)
public class CollocationsBrandTest {

	/**
	 * Set before any test in the class starts the app. It is cleared after the class, so only this
	 * class runs as the collocations brand.
	 */
	@BeforeClass
	public static void collocationsBrand() {
		System.setProperty("catalog.brand", "collocations");
	}

	@AfterClass
	public static void shippedBrand() {
		System.clearProperty("catalog.brand");
	}

	@Test
	public void theModePopupShowsNoRawKey() throws Exception {
		final CatalogoActivity catalog = PublisherBrandTest.start();
		assertEquals(CollocationsDictionary.class, AppSettings.getInstance().getClass());
		PublisherBrandTest.row(catalog, "EnDe").findViewById(R.id.app).performClick();
		final WordsActivity words = Screens.next(catalog, WordsActivity.class);
		words.wordsFragment.searchButton.performClick();
		// Idling the main looper runs what the click queued, before the popup is inspected.
		ShadowLooper.idleMainLooper();

		// The popup's content view is the list of modes, and its adapter's items are SearchMode
		// values.
		final ListView modes = (ListView) words.wordsFragment.tramPopup.getContentView();
		assertEquals(SearchMode.COLLOCATIONS_FTS, modes.getAdapter().getItem(1));
		// a mode without a title shows its icon alone
		final View row = modes.getAdapter().getView(1, null, modes);
		// Screens.texts lists the row's texts. Here that is one empty string, because this mode
		// has no title.
		assertEquals(Arrays.asList(""), Screens.texts(row));
		// The type view stays visible even when the row has no title.
		assertEquals(View.VISIBLE, row.findViewById(R.id.type).getVisibility());
	}
}
