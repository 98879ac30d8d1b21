package app.engine.article;

import android.content.Context;

import app.core.engine.callbacks.AutoCommitTask;
import app.dict.render.block.Block;
import app.dict.render.block.DivBlock;
import app.dict.render.block.AudioItem;
import app.dict.render.block.TextBlock;
import app.dictionary.HtmlExporter;
import app.engine.article.model.CardBlock;
import app.engine.core.HideBlocks;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One article as the engine sent it: its page, its plain text, the sounds and flashcards it offers
 * and the kinds of parts it has. Parts of the kinds the reader hides (HideBlocks) are left out.
 */
public class ArticleContent extends HtmlExporter {

	public final WordItem item;
	/** the marked selection of the article, if any */
	public Selection selection;
	/** the article's text without markup */
	public final StringBuilder text = new StringBuilder();
	/** the division names the article has, in order; the kinds of parts that can be hidden */
	public final Set<String> blockNames = new LinkedHashSet<>();
	public final List<AudioItem> audioItems = new ArrayList<>();
	public final List<CardBlock> cardBlocks = new ArrayList<>();
	/** how many of the open divisions are hidden */
	int hiddenDepth;
	int headerFrom = -1;
	int headerTo = -1;
	int senseFrom = -1;

	public ArticleContent(Context context, Dictionary dictionary, WordItem item) {
		super(context, dictionary);
		this.item = item;
		writer.add(item);
	}

	/**
	 * Has the engine send the article of item (of the entry a search result stands for) and gives
	 * its content, or null when the dictionary has no such article. The dictionary's selected list
	 * is left as it was.
	 */
	public static ArticleContent load(Context context, Dictionary dictionary, WordItem item) {
		final WordItem entry = dictionary.resolveItem(item);
		final JNIEngine engine = dictionary.getEngine();
		final ArticleContent content = new ArticleContent(context, dictionary, entry);
		final int saved = dictionary.getCurrentListIndex();
		final AutoCommitTask listener = engine.callbacks.listener;
		engine.callbacks.listener = content;
		try {
			dictionary.selectWordList(entry.getListIndex());
			if (entry.getIndex() < 0 || !dictionary.openArticle(entry.getIndex())) {
				return null;
			}
		} finally {
			engine.callbacks.listener = listener;
			dictionary.selectWordList(saved);
		}
		return content;
	}

	@Override
	public boolean onListenerAttached(Block block) {
		if (block instanceof DivBlock) {
			final DivBlock div = (DivBlock) block;
			if (!div.closing) {
				blockNames.add(div.name);
				final boolean hidden = !"header".equals(div.name) && HideBlocks.isHidden(div.name);
				if (hidden || hiddenDepth > 0) {
					hiddenDepth++;
					return true;
				}
				if ("header".equals(div.name)) {
					headerFrom = text.length();
				} else if ("sense".equals(div.name)) {
					senseFrom = text.length();
				}
			} else {
				if (hiddenDepth > 0) {
					hiddenDepth--;
					return true;
				}
				if ("header".equals(div.name)) {
					headerTo = text.length();
				} else if (senseFrom >= 0 && "sense".equals(div.name)) {
					if (headerTo > headerFrom) {
						cardBlocks.add(new CardBlock(headerFrom, headerTo, senseFrom, text.length()));
					}
					senseFrom = -1;
				}
			}
		} else if (hiddenDepth > 0) {
			return true;
		} else if (block instanceof AudioItem) {
			audioItems.add((AudioItem) block);
		} else if (block instanceof TextBlock) {
			text.append(block.text, 0, Math.min(block.length, block.text.length()));
		}
		return super.onListenerAttached(block);
	}

	/** the article's page */
	public String getHtml() {
		return build();
	}

	/** whether the article has parts of a kind the reader hides: they can be collapsed and expanded */
	public boolean hasHideBlocks() {
		for (String name : blockNames) {
			if (!"header".equals(name) && HideBlocks.isChosen(name)) {
				return true;
			}
		}
		return false;
	}

	/** the article's headword */
	public String getTitle() {
		return item.getWord();
	}

	public List<AudioItem> getAudioItems() {
		return audioItems;
	}

	/** a card per sense; an article without senses makes one card of all it says after its headword */
	public List<CardBlock> getCardBlocks() {
		if (cardBlocks.isEmpty() && headerTo > headerFrom && text.length() > headerTo) {
			cardBlocks.add(new CardBlock(headerFrom, headerTo, headerTo, text.length()));
		}
		return cardBlocks;
	}
}
