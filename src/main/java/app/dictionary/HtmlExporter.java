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
		if (accept(block)) {
			renderContext.attach(block);
		}
		return true;
	}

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
		styleSheet = html.getStyleSheet();
	}

	/** the page of the articles written */
	public String build() {
		return "<html><head><meta charset=\"utf-8\"/><style>\n" + styleSheet + "</style></head><body>"
				+ body + "</body></html>";
	}
}
