/*
 * Opens the English-German base from the app's assets through the native engine, then points the
 * engine's article callbacks at an HtmlExporter or an ArticleRenderer and opens an article. The
 * HTML test checks the headword, a translation and a style rule, and the text test checks the
 * start of the styled text and a translation.
 */
package app.dictionary;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import app.core.article.ArticleRenderer;
import app.dict.render.source.ArticleSource;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** An article of the English-German base, made HTML and styled text. */
@RunWith(RobolectricTestRunner.class)
public class HtmlExporterTest {

	static Dictionary open() throws IOException {
		final Context context = RuntimeEnvironment.getApplication();
		final JNIEngine engine = new JNIEngine();
		// openFd gives the base's offset and length inside the app's package file, so the engine
		// reads it in place from sourceDir; the descriptor is closed once the engine is open.
		try (AssetFileDescriptor fd = context.getAssets().openFd("full/EnDe.sdc")) {
			engine.open(context.getApplicationInfo().sourceDir, fd.getStartOffset(), fd.getLength());
		}
		return new Dictionary(context, engine, null, null, "EnDe");
	}

	@Test
	public void articleOpensAsHtmlHoldingItsTranslation() throws IOException {
		final Dictionary dictionary = open();
		// The index of the headword in the word list, which both getWordItem and openArticle take.
		final int index = dictionary.findWord("house", true);
		final WordItem item = dictionary.getWordItem(null, index, false, false);
		final HtmlExporter exporter = new HtmlExporter(RuntimeEnvironment.getApplication(), dictionary);
		exporter.writer.add(item);
		// The exporter gets the engine's callbacks only while this article opens and is unset
		// right after, so a later article doesn't write into it.
		dictionary.getEngine().callbacks.listener = exporter;
		dictionary.openArticle(index);
		dictionary.getEngine().callbacks.listener = null;
		final String html = exporter.build();
		assertTrue(html, html.contains(">house</span>"));
		assertTrue(html, html.contains(" Haus</span>"));
		assertTrue(html, html.contains("Schornstein"));
		// The built HTML also carries a style rule for the S0 class.
		assertTrue(html, html.contains(".S0 {"));
		dictionary.close();
	}

	@Test
	public void articleOpensAsStyledText() throws IOException {
		final Dictionary dictionary = open();
		final ArticleRenderer renderer = new ArticleRenderer(RuntimeEnvironment.getApplication(),
				new ArticleSource(dictionary));
		// The renderer takes the engine's callbacks and writes the opened article as styled text.
		dictionary.getEngine().callbacks.renderer = renderer;
		dictionary.openArticle(dictionary.findWord("book", true));
		final String text = renderer.writer.getText().toString();
		assertTrue(text, text.startsWith("book [bʊk]"));
		assertTrue(text, text.contains("reservieren"));
		dictionary.close();
	}
}
