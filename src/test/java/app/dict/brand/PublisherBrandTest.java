package app.dict.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.lastDialog;
import static start.Screens.texts;
import static start.Screens.waitUntil;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.AppSettings;
import app.catalog.DrawerInfoEntriesTest;
import app.catalog2.Product;
import app.dictionary.AudioPlayer;
import app.selection.ActivityType;
import app.selection.ListGroup;

import com.torvibex.container.CatalogoActivity;
import com.torvibex.container.OnStartPrivacyPolicyTest;
import com.torvibex.container.SettingsActivity;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.TranslationActivityTest;
import com.torvibex.dictionary.TranslationMorphoActivity;
import com.torvibex.dictionary.WordsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import start.Screens;

/**
 * The app started as the publisher's build ships it (the start command's -Dcatalog.brand): its
 * config with the catalog's store, an article's word-form button shown or hidden by the word-form
 * rules, and the sound of a sound base the device lacks, played from the online sound server (its
 * stand-in, on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class PublisherBrandTest {

	@BeforeClass
	public static void publisherBrand() throws Exception {
		System.setProperty("catalog.brand", "publisher");
		System.setProperty(soundserver.SoundServer.URL_PROPERTY, soundserver.SoundServer.start());
	}

	@AfterClass
	public static void shippedBrand() {
		System.clearProperty("catalog.brand");
		System.clearProperty(soundserver.SoundServer.URL_PROPERTY);
	}

	/** the screen the launcher starts: the catalog (its privacy policy accepted at an earlier start) */
	public static CatalogoActivity start() throws Exception {
		OnStartPrivacyPolicyTest.acceptedAtAnEarlierStart();
		return (CatalogoActivity) Screens.launch();
	}

	/** the catalog's row of the product */
	public static View row(CatalogoActivity catalog, String productId) {
		final ListView list = catalog.getCatalog().listView;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((Product) list.getAdapter().getItem(i)).productId.equals(productId))
				return list.getAdapter().getView(i, null, list);
		throw new AssertionError(productId + " listed");
	}

	/** the product's word list, opened by its row's open button */
	static WordsActivity open(CatalogoActivity catalog, String productId) {
		row(catalog, productId).findViewById(R.id.app).performClick();
		return Screens.next(catalog, WordsActivity.class);
	}

	/** the article of a word, tapped in the word list */
	static TranslationActivity article(WordsActivity words, String word) {
		return TranslationActivityTest.openArticle(words, word);
	}

	/** follows a link of the article's page, as the web view hands a tapped link to the app */
	static boolean tap(TranslationActivity article, String url) {
		final WebView web = article.translationFragment.getWebView();
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void theWordFormRulesShowTheWordFormButtonOfAnIrregularVerbOnly() throws Exception {
		final CatalogoActivity catalog = start();
		assertEquals(PublisherDictionaryConfig.class, AppSettings.getInstance().getClass());
		// its build has the store: a product that isn't free can be bought
		assertEquals(View.VISIBLE, row(catalog, "EnDePlus").findViewById(R.id.buy).getVisibility());

		final WordsActivity words = open(catalog, "EnDe");
		// a regular verb: the rules of English leave its word forms out
		assertFalse(TranslationActivityTest.page(article(words, "learn").translationFragment).contains("wordforms"));
		final TranslationActivity go = article(words, "go");
		assertTrue(TranslationActivityTest.page(go.translationFragment)
				.contains("<a class=\"button\" href=\"button:wordforms_verb\">Word forms</a>"));
		// the button shows the word's forms
		assertTrue(tap(go, "button:wordforms_verb"));
		assertEquals(TranslationMorphoActivity.class.getName(), shadowOf(go).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDrawerOfTheWordListThatReplacedTheCatalogLeadsToSettingsAndBackToTheCatalog() throws Exception {
		final CatalogoActivity catalog = start();
		final WordsActivity words = open(catalog, "EnDe");
		assertTrue(catalog.isFinishing());
		// the catalog's entries and the settings, once each, around the product's entries and info
		final List<ActivityType> entries = new ArrayList<>();
		for (ListGroup group : DrawerInfoEntriesTest.openDrawer(words).adapter.groups)
			entries.add(group.type);
		assertEquals(List.of(ActivityType.CATALOGUE, ActivityType.MY_DICTIONARIES, ActivityType.MY_DICTIONARIES_PRODUCT,
				ActivityType.PONS_GAMES, ActivityType.INFO, ActivityType.SETTINGS), entries);
		DrawerInfoEntriesTest.choose(words, ActivityType.SETTINGS);
		final SettingsActivity settings = Screens.next(words, SettingsActivity.class);
		// settings replaced the word list too: its drawer leads back to the catalog
		assertTrue(words.isFinishing());
		DrawerInfoEntriesTest.choose(settings, ActivityType.CATALOGUE);
		assertTrue(Screens.next(settings, CatalogoActivity.class).getCatalog().listView.isShown());
	}

	/** the texts of the dialog the screen shows last, one a line */
	static String dialogText(TranslationActivity screen) {
		return String.join("\n", texts(lastDialog(screen).getView()));
	}

	/** follows the article's sound link, as a tap on it does; the answer comes from the server */
	static void tapSound(TranslationActivity article) {
		final Matcher link = Pattern.compile("href=\"(extsnd:[^\"]*)\"").matcher(TranslationActivityTest.page(article.translationFragment));
		assertTrue(link.find());
		assertTrue(tap(article, link.group(1).replace("&amp;", "&")));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theOnlineSoundServerPlaysAWordOfASoundBaseTheDeviceLacks() throws Exception {
		// the English-French product has no sound base on the device; its articles' sounds are the
		// English-German product's sound base, which the online sound server has
		final WordsActivity words = open(start(), "EnFr");
		final AudioPlayer player = AudioPlayer.getInstance(RuntimeEnvironment.getApplication());
		// a new process has no player yet: this one's clip of an earlier test, whose end that test's
		// looper took with it, no longer plays
		player.playingPcm = false;
		final TranslationActivity apple = article(words, "apple");
		tapSound(apple);
		// asked once: the sounds come from the internet
		final DialogFragment question = lastDialog(apple);
		assertTrue(dialogText(apple), dialogText(apple).contains(apple.getString(R.string.extsound_dialog_msg)));
		question.getView().findViewById(R.id.common_dialog_btn_positive).performClick();
		waitUntil(() -> player.playingPcm);
		assertTrue(player.playingPcm);

		// a word the server has no sound for: the server's error shows
		final TranslationActivity bread = article(words, "bread");
		tapSound(bread);
		waitUntil(() -> lastDialog(bread) != null);
		final String error = dialogText(bread);
		assertTrue(error, error.contains(bread.getString(R.string.shdd_error)));
		assertTrue(error, error.contains("No sound for \"bread\""));
	}
}
