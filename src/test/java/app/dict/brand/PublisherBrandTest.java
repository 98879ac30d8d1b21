package app.dict.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.AppSettings;
import app.catalog2.Product;
import app.dictionary.AudioPlayer;

import com.torvibex.container.CatalogoActivity;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.TranslationActivityTest;
import com.torvibex.dictionary.TranslationMorphoActivity;
import com.torvibex.dictionary.WordsActivity;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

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
		com.torvibex.container.OnStartPrivacyPolicyActivity.setAccepted(true);
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ShadowLooper.idleMainLooper();
		return (CatalogoActivity) activity;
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
		final WordsActivity words = Robolectric.buildActivity(WordsActivity.class,
				shadowOf(catalog).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		return words;
	}

	/** the article of a word, opened from the word list */
	static TranslationActivity article(WordsActivity words, String word) {
		words.wordsFragment.onItemOpened(words.wordsFragment.getDictionary().getWordItem(word, -1, true, false), true);
		final TranslationActivity article = Robolectric.buildActivity(TranslationActivity.class,
				shadowOf(words).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		return article;
	}

	@Test
	public void theWordFormRulesShowTheWordFormButtonOfAnIrregularVerbOnly() throws Exception {
		final CatalogoActivity catalog = start();
		assertEquals(PublisherDictionaryConfig.class, AppSettings.getInstance().getClass());
		// its build has the store: a product that isn't free can be bought
		assertEquals(View.VISIBLE, row(catalog, "EnSpell").findViewById(R.id.buy).getVisibility());

		final WordsActivity words = open(catalog, "EnDe");
		// a regular verb: the rules of English leave its word forms out
		assertFalse(TranslationActivityTest.page(article(words, "learn").translationFragment).contains("wordforms"));
		final TranslationActivity go = article(words, "go");
		assertTrue(TranslationActivityTest.page(go.translationFragment)
				.contains("<a class=\"button\" href=\"button:wordforms_verb\">Word forms</a>"));
		// the button shows the word's forms
		assertTrue(go.translationFragment.getPresenter().openUrl("button:wordforms_verb"));
		assertEquals(TranslationMorphoActivity.class.getName(), shadowOf(go).getNextStartedActivity().getComponent().getClassName());
	}

	/** the dialog shown over the screen, with its texts */
	static DialogFragment dialog(Activity screen) {
		DialogFragment shown = null;
		for (Fragment fragment : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments())
			if (fragment instanceof DialogFragment)
				shown = (DialogFragment) fragment;
		return shown;
	}

	static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		final StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}

	/** follows the article's sound link, as a tap on it does; the answer comes from the server */
	static void tapSound(TranslationActivity article) {
		final Matcher link = Pattern.compile("href=\"(extsnd:[^\"]*)\"").matcher(TranslationActivityTest.page(article.translationFragment));
		assertTrue(link.find());
		assertTrue(article.translationFragment.getPresenter().openUrl(link.group(1).replace("&amp;", "&")));
		ShadowLooper.idleMainLooper();
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void theOnlineSoundServerPlaysAWordOfASoundBaseTheDeviceLacks() throws Exception {
		// the English-French product has no sound base on the device; its articles' sounds are the
		// English-German product's sound base, which the online sound server has
		final WordsActivity words = open(start(), "EnFr");
		final AudioPlayer player = AudioPlayer.getInstance(RuntimeEnvironment.getApplication());
		player.playingPcm = false;
		final TranslationActivity apple = article(words, "apple");
		tapSound(apple);
		// asked once: the sounds come from the internet
		final DialogFragment question = dialog(apple);
		assertTrue(texts(question.getView()), texts(question.getView()).contains(apple.getString(R.string.extsound_dialog_msg)));
		question.getView().findViewById(R.id.common_dialog_btn_positive).performClick();
		waitFor(() -> player.playingPcm);
		assertTrue(player.playingPcm);

		// a word the server has no sound for: the server's error shows
		final TranslationActivity bread = article(words, "bread");
		tapSound(bread);
		waitFor(() -> dialog(bread) != null);
		final String error = texts(dialog(bread).getView());
		assertTrue(error, error.contains(bread.getString(R.string.shdd_error)));
		assertTrue(error, error.contains("No sound for \"bread\""));
	}
}
