package app.dictionary;

import android.content.Context;
import android.text.TextUtils;

import app.core.engine.callbacks.AutoCommitTask;
import app.dict.render.HtmlContext;
import app.dict.render.RenderContext;
import app.dict.render.block.Block;
import app.html.HtmlRenderer;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Makes HTML of the articles the engine sends while it is the engine's listener: each article is
 * written for the next of the items in writer, after a separator when needsSeparator is set; an
 * article beyond the items is left out. With no items, each article is written for the
 * dictionary's current word. build gives the page.
 */
public class HtmlExporter implements AutoCommitTask, JNIEngine.BlockFilter {

	public final Context context;
	public final Dictionary dictionary;
	/** the items of the articles to come, in order */
	public final List<WordItem> writer = new ArrayList<>();
	public final RenderContext renderContext = new RenderContext();
	public boolean needsSeparator;
	final StringBuilder body = new StringBuilder();
	String styleSheet = "";
	int written;

	public HtmlExporter(Context context, Dictionary dictionary) {
		this.context = context;
		this.dictionary = dictionary;
	}

	/** Blocks the exporter writes; all by default. */
	@Override
	public boolean accept(Block block) {
		return true;
	}

	@Override
	public void onStatusChanged(int status) {
		if (status == STATUS_STARTED) {
			renderContext.reset();
		} else if (status == STATUS_COMPLETE) {
			writeArticle();
		}
	}

	@Override
	public boolean onListenerAttached(Block block) {
		// the header of an article whose item shows none (a quiz card) is left out
		if (block instanceof app.dict.render.block.DivBlock && "header".equals(((app.dict.render.block.DivBlock) block).name)
				&& written < writer.size() && !writer.get(written).getSettings().showHeader) {
			inHiddenHeader = !((app.dict.render.block.DivBlock) block).closing;
			return true;
		}
		if (!inHiddenHeader && accept(block)) {
			renderContext.attach(block);
		}
		return true;
	}

	boolean inHiddenHeader;

	void writeArticle() {
		if (!writer.isEmpty() && written >= writer.size()) {
			return;
		}
		final WordItem item = writer.isEmpty()
				? dictionary.getWordItem(null, dictionary.getCurrentIndex(), false, false) : writer.get(written);
		written++;
		if (item == null || renderContext.head == null) {
			return;
		}
		final HtmlContext html = new HtmlContext(dictionary, item);
		final HtmlRenderer renderer = new HtmlRenderer(html, renderContext);
		// the words the item was found by are marked (where the reader has highlighting on)
		renderer.prepare(TextUtils.isEmpty(item.getQuery()) ? Collections.<String>emptyList()
				: Arrays.asList(item.getQuery().trim().split("\\s+")));
		renderer.render();
		renderer.flush();
		renderer.finish();
		if (needsSeparator) {
			body.append("<hr/>");
		}
		body.append("<div class=\"article\">").append(html.output.buffer).append("</div>");
		if (item.quizMode) {
			appendQuiz(item.getWord());
		}
		styleSheet = html.getStyleSheet();
	}

	/**
	 * The question of a quiz card under its article: the reader types the word the article is
	 * of, and the page tells the app through its bridge "Android" whether the answer is right,
	 * then goes on to the next card or to the score after the last one; the reader can quit.
	 */
	void appendQuiz(String word) {
		body.append("<div class=\"quiz\"><input id=\"quiz_answer\" type=\"text\"/>")
				.append("<button id=\"quiz_check\" onclick=\"quizCheck()\">OK</button>")
				.append("<button id=\"quiz_next\" onclick=\"quizNext()\" style=\"display:none\">&gt;</button>")
				.append("<button id=\"quiz_quit\" onclick=\"Android.quit()\">&times;</button></div>")
				.append("<script>var quizWord = ").append(org.json.JSONObject.quote(word)).append(";\n")
				.append("function quizCheck() {\n")
				.append("  var answer = document.getElementById('quiz_answer').value.trim();\n")
				.append("  Android.verifyTest(answer.toLowerCase() == quizWord.toLowerCase());\n")
				.append("  document.getElementById('quiz_check').style.display = 'none';\n")
				.append("  document.getElementById('quiz_next').style.display = '';\n")
				.append("}\n")
				.append("function quizNext() {\n")
				.append("  if (Android.lastQuestion()) Android.score(); else Android.next();\n")
				.append("}</script>");
	}

	/** the page of the articles written */
	public String build() {
		return "<html><head><meta charset=\"utf-8\"/><style>\n" + styleSheet + "</style></head><body>"
				+ body + "</body></html>";
	}
}
