/*
 * Tracks and writes the nested spans used for text output. There is an outer span (a cref span, or
 * a bare span for spanKind 1 blocks) with an optional highlight span inside it, and inner run
 * spans that carry the style class. open records that the outer span needs closing, and atBreak
 * records that a run span does.
 */
package app.html;

import android.text.TextUtils;

import app.AppSettings;

import app.dict.render.HtmlContext;
import app.dict.render.block.Block;
import app.dict.render.block.TextBlock;

// state pushed out of the renderer implementation
public class SpanWriter {

	public final HtmlContext context;
	public boolean open;
	public boolean atBreak;
	public Block current;
	public String pendingClose;
	public String crefOpenTag;
	public String closeTag;
	
	public SpanWriter(HtmlContext context, boolean open, boolean atBreak) {
		this.context = context;
		this.open = open;
		this.atBreak = atBreak;
		this.pendingClose = "</span>";
		this.crefOpenTag = "<span shdd-cref>";
		this.closeTag = "</span>";
	}
	
	public void openRunSpan() {
		// The class is S followed by the block's style index, for example S3 for index 3. An
		// inline style attribute is added when AppSettings supplies one.
		String tagStyle = AppSettings.getInstance().getInlineStyle(current, context.wordItem.isRawMode());
		context.output.buffer.append("<span class=\"S");
		context.writeNumber(current.styleIndex);
		AppSettings.getInstance().prepareStyle(current, context);
		if (!TextUtils.isEmpty(tagStyle)) {
			context.output.buffer.append("\" style='");
			context.write(tagStyle);
			context.output.buffer.append("'>");
		} else {
			context.output.buffer.append("\">");
		}
		setBreak(true);
	}
	
	public void openBlock(Block block) {
		if (block instanceof TextBlock && ((TextBlock) block).spanKind == 1) {
			context.output.buffer.append("<span>");
		} else {
			context.write(crefOpenTag);						
		}
		this.pendingClose = closeTag;
		open = true;
		if (current.inHighlight) {
			context.output.buffer.append("<span shdd-hl>");
		}
	}
	
	public final void setBreak(boolean atBreak) {
		this.atBreak = atBreak;
	}
	
	public void closeSpan() {
		context.output.buffer.append("</span>");
		setBreak(false);
	}

	public void setCurrent(Block current) {
		this.current = current;
	}
	
	public void closeBlock() {
		// The highlight span is closed based on current.inHighlight at closing time. It matches
		// openBlock only if current has the same flag as when the span was opened.
		if (current.inHighlight) {
			context.output.buffer.append("</span>");
		}
		context.write(pendingClose);
		open = false;
	}
	
	public boolean isCrossRef() {
		return (this.current.reference && (null == this.context.wordItem ||
				this.context.wordItem.allowsCrossRefs()));
	}
}
