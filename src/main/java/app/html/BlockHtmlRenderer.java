package app.html;

import android.text.TextUtils;

import app.dict.render.HtmlContext;
import app.dict.render.RenderContext;
import app.dict.render.block.Block;
import app.dict.render.block.ButtonBlock;
import app.dict.render.block.DivBlock;
import app.dict.render.block.ElementBlock;
import app.dict.render.block.ListItemBlock;
import app.dict.render.block.SoundBlock;
import app.dict.render.block.SwitchBase;
import app.dict.render.block.SwitchBlock;
import app.dict.render.block.SwitchControlBlock;
import app.dict.render.block.SwitchStateBlock;
import app.dict.render.block.TextBlock;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * HTML markup of the blocks that aren't plain runs: divisions, list items, elements, sounds,
 * switches, and runs that carry a highlight.
 */
public class BlockHtmlRenderer {

	/** the element inside which lines must not break */
	public static final String NO_BREAK = "nobr";

	public final HtmlContext context;
	public final RenderContext renderContext;
	/** the state to show, per switch number, switch name and control id */
	public final Map<Integer, Integer> switchNumbers = new HashMap<>();
	public final Map<String, Integer> switchNames = new HashMap<>();
	public final Map<Integer, Integer> controlIds = new HashMap<>();
	/** the open switch states, and per open switch the states opened so far */
	public final Stack<SwitchStateBlock> states = new Stack<>();
	public final Stack<Integer> counters = new Stack<>();
	/** a list is open and wants its closing tag */
	public boolean pending;
	int noBreak;

	public BlockHtmlRenderer(HtmlContext context, RenderContext renderContext) {
		this.context = context;
		this.renderContext = renderContext;
	}

	/** in-app keys are elements the application reads rather than shows */
	public static boolean isInAppKey(String tag) {
		return tag != null && tag.startsWith("inapp");
	}

	public boolean isInNoBreak() {
		return noBreak > 0;
	}

	/** Closes a list left open. */
	public void flush() {
		if (pending) {
			context.write("</ul>");
			pending = false;
		}
	}

	public void renderBlock(Block block) {
		if (block instanceof DivBlock) {
			final DivBlock div = (DivBlock) block;
			context.write(div.closing ? "</div>" : "<div class=\"" + div.name + "\">");
		} else if (block instanceof ListItemBlock) {
			if (((ListItemBlock) block).closing) {
				context.write("</li>");
			} else {
				if (!pending) {
					context.write("<ul>");
					pending = true;
				}
				context.write("<li>");
			}
		} else if (block instanceof ElementBlock) {
			final ElementBlock element = (ElementBlock) block;
			if (NO_BREAK.equals(element.tag)) {
				noBreak += element.closing ? -1 : 1;
				context.write(element.closing ? "</span>" : "<span style=\"white-space:nowrap\">");
			} else if (!isInAppKey(element.tag)) {
				context.write(element.closing ? "</span>" : "<span class=\"" + element.tag + "\">");
			}
		} else if (block instanceof SoundBlock) {
			final SoundBlock sound = (SoundBlock) block;
			context.write("<a class=\"sound\" href=\"" + TextUtils.htmlEncode(sound.url == null ? "" : sound.url)
					+ "\">&#9835;</a>");
		} else if (block instanceof ButtonBlock) {
			// a button of the article (its word forms, its sound), where the brand's config shows it;
			// its link runs it
			final ButtonBlock button = (ButtonBlock) block;
			if (app.AppSettings.getInstance().isButtonVisible(button, context.wordItem,
					com.torvibex.dictionary.LaunchApplication.instance.getDialogLauncher())) {
				context.write("<a class=\"button\" href=\"button:" + TextUtils.htmlEncode(button.buttonId) + "\">"
						+ (button.buttonId.startsWith("wordforms") ? TextUtils.htmlEncode(com.torvibex.dictionary.LaunchApplication
						.instance.getString(app.AppSettings.getInstance().getMorphoFormsTitle())) : "&#9835;") + "</a>");
			}
		} else if (block.type == Block.BlockType.EBlockTypeImage) {
			// a picture of the article (its text is the picture's address): a link to the picture screen
			context.write("<a class=\"picture\" href=\"" + TextUtils.htmlEncode(block.text) + "\">&#9635;</a>");
		} else if (block instanceof SwitchBase) {
			renderSwitch((SwitchBase) block);
		} else if (block instanceof SwitchStateBlock) {
			renderState((SwitchStateBlock) block);
		} else if (block instanceof TextBlock && block.length > 0) {
			// a run the span writer leaves here: one that carries a highlight
			context.write("<span class=\"S");
			context.writeNumber(block.styleIndex);
			context.write("\">");
			if (block.inHighlight) {
				context.write("<span shdd-hl>");
			}
			context.write(TextUtils.htmlEncode(block.text.substring(0, Math.min(block.length, block.text.length()))));
			if (block.inHighlight) {
				context.write("</span>");
			}
			context.write("</span>");
		}
	}

	void renderSwitch(SwitchBase block) {
		if (block.closing) {
			context.write("</span>");
			if (counters.size() > 0) {
				counters.pop();
			}
			return;
		}
		context.write("<span class=\"switch\">");
		counters.push(0);
	}

	/** A state is shown when it is the one recorded for its switch (the first, when none is). */
	void renderState(SwitchStateBlock state) {
		if (state.closing) {
			context.write("</span>");
			if (states.size() > 0) {
				states.pop();
			}
			return;
		}
		int index = 0;
		if (counters.size() > 0) {
			index = counters.pop();
			counters.push(index + 1);
		}
		Integer shown = null;
		if (state.switchBlock instanceof SwitchBlock) {
			final SwitchBlock owner = (SwitchBlock) state.switchBlock;
			shown = owner.mode == 1 ? switchNumbers.get(owner.number) : switchNames.get(owner.name);
		} else if (state.switchBlock instanceof SwitchControlBlock) {
			shown = controlIds.get(((SwitchControlBlock) state.switchBlock).id);
		}
		states.push(state);
		final boolean visible = index == (shown == null ? 0 : shown);
		context.write(visible ? "<span class=\"state\">" : "<span class=\"state\" style=\"display:none\">");
	}
}
