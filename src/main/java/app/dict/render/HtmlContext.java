package app.dict.render;

import app.dict.render.block.Block;
import app.dict.render.block.TextBlock;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.translation.SldStyleInfo;

import java.util.List;

/** What the HTML renderers write an article with: its item, the base's styles and the output. */
public class HtmlContext {

	/** the style usage of references */
	public static final int USAGE_REFERENCE = 1;

	public final Dictionary dictionary;
	public final WordItem wordItem;
	public final List<SldStyleInfo> styles;
	public final StyleOutput output = new StyleOutput();

	@SuppressWarnings("unchecked")
	public HtmlContext(Dictionary dictionary, WordItem wordItem) {
		this.dictionary = dictionary;
		this.wordItem = wordItem;
		this.styles = dictionary.getStyles();
	}

	public void write(String text) {
		output.buffer.append(text);
	}

	public void writeNumber(int number) {
		output.buffer.append(number);
	}

	/** Characters between the words a reference is split into. */
	public boolean isBreakChar(char c) {
		return !Character.isLetterOrDigit(c) && c != '\'' && c != '-' && c != '\u00ad';
	}

	/** A text block is a reference when it links to an entry or has a reference style. */
	public boolean isReference(Block block) {
		if (block instanceof TextBlock && ((TextBlock) block).linkTarget != null) {
			return true;
		}
		return block.styleIndex >= 0 && block.styleIndex < styles.size()
				&& styles.get(block.styleIndex).getStyleUsage() == USAGE_REFERENCE;
	}

	/** the CSS of the base's styles, one class per style (S0, S1, ...) */
	public String getStyleSheet() {
		final StringBuilder css = new StringBuilder();
		for (int i = 0; i < styles.size(); i++) {
			css.append(".S").append(i).append(' ').append(styles.get(i)).append('\n');
		}
		return css.toString();
	}
}
