package app.dict.render;

import app.dict.render.block.Block;
import app.dict.render.block.TextBlock;
import app.html.BlockHtmlRenderer;

import java.util.List;
import java.util.Locale;

/** Marks the text blocks of an article that hold words to highlight. */
public class HighlightRenderer {

	public final HtmlContext context;
	public final BlockHtmlRenderer flow;

	public HighlightRenderer(HtmlContext context, BlockHtmlRenderer flow) {
		this.context = context;
		this.flow = flow;
	}

	/**
	 * Marks each text block holding one of the words (ignoring case); with wholeWords only where
	 * it holds the word whole, with references also reference blocks.
	 */
	public void highlight(List<String> words, Block head, boolean wholeWords, boolean references) {
		for (Block block = head; block != null; block = block.next) {
			if (!(block instanceof TextBlock) || block.text.isEmpty() || block.reference && !references) {
				continue;
			}
			final String text = block.text.toLowerCase(Locale.ROOT);
			for (String word : words) {
				if (!word.isEmpty() && contains(text, word.toLowerCase(Locale.ROOT), wholeWords)) {
					block.inHighlight = true;
					break;
				}
			}
		}
	}

	boolean contains(String text, String word, boolean wholeWords) {
		for (int at = text.indexOf(word); at >= 0; at = text.indexOf(word, at + 1)) {
			final int end = at + word.length();
			if (!wholeWords || (at == 0 || context.isBreakChar(text.charAt(at - 1)))
					&& (end == text.length() || context.isBreakChar(text.charAt(end)))) {
				return true;
			}
		}
		return false;
	}

	/** the first text block holding text (ignoring case), or null */
	public Block find(Block head, String text) {
		final String key = text.toLowerCase(Locale.ROOT);
		for (Block block = head; block != null; block = block.next) {
			if (block instanceof TextBlock && block.text.toLowerCase(Locale.ROOT).contains(key)) {
				return block;
			}
		}
		return null;
	}
}
