/*
 * Builds a SpannableStringBuilder from the render context's blocks instead of HTML, mapping each
 * run's dictionary style to Android character spans. prepare is unsupported and throws, so callers
 * use render alone.
 */
package app.html;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import app.dict.render.RenderContext;
import app.dict.render.block.Block;
import app.dict.render.block.DivBlock;
import app.dict.render.source.ArticleSource;

import com.evrivo.translation.SldStyleInfo;

import java.util.List;

/**
 * Spans.
 *
 */
public class SpannedRenderer extends BaseRenderer {
	
	public final ArticleSource source;
	public final List<SldStyleInfo> styles;
	public final SpannableStringBuilder spanned = new SpannableStringBuilder();
	
	public SpannedRenderer(ArticleSource source, RenderContext renderContext) {
		super(renderContext);
		this.source = source;
		styles = source.dictionary.getStyles();
	}

	@Override
	public void finish() {}
		
	@Override
	public void prepare(List<String> line) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void flush() {
		// nothing here
	}
	
	/**
	 * Zero-length blocks are skipped. The color gets a full alpha byte, so 0x336699 becomes
	 * 0xff336699. Text size 2 scales by 1.25 and size 1 by 0.80. Level 1 becomes subscript and
	 * level 2 superscript. Underline is applied only when the level is not 2.
	 */
	public final void appendRun(final Block block) {
		if (block.length == 0) {
			return;
		}
		final SldStyleInfo style = styles.get(block.styleIndex);
		final String text = block.text;
		// start is taken before the append, so every span covers exactly the text just added.
		final int start = spanned.length();
		final int end = start + text.length();
		spanned.append(text);
		spanned.setSpan(new ForegroundColorSpan(style.getColor() | 0xff000000),
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (style.isBold()) {
			spanned.setSpan(new StyleSpan(Typeface.BOLD),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (style.isItalic()) {
			spanned.setSpan(new StyleSpan(Typeface.ITALIC),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (style.getTextSizeInt() == 2) {
			spanned.setSpan(new RelativeSizeSpan(1.25f),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (style.getTextSizeInt() == 1) {
			spanned.setSpan(new RelativeSizeSpan(0.80f),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (style.getLevel() == 1) {
			spanned.setSpan(new SubscriptSpan(),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (style.getLevel() == 2) {
			spanned.setSpan(new SuperscriptSpan(),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (style.isUnderline()) {
			spanned.setSpan(new UnderlineSpan(),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	@Override
	public void render() {
		flush();
		// Ordinal 0 and 1 blocks are appended as runs, and closing ordinal 9 blocks add a newline.
		// Opening ordinal 9 blocks and all other blocks add nothing.
		for (Block block = renderContext.head; block != null; block = block.next) {
			switch (block.type.ordinal()) {
			case 0:
			case 1:
				appendRun(block);
			break;

			case 9:
				if (((DivBlock) block).closing) {
					spanned.append("\n");
				}
			break;
			}
		}
	}
}
