/*
 * Turns the linked list of article blocks held by the render context into HTML in
 * context.output.buffer. prepare must run before render. prepare merges or splits text blocks at
 * break-character boundaries, sets word-start and reference flags, applies highlight marks, and
 * records which switch state encloses highlighted text into maps on blockFlow. render then walks
 * the list once through a SpanWriter: it writes text blocks itself as styled run spans, cutting
 * cross-reference text into one cref span per portion, and hands other blocks to blockFlow.
 * appendEscaped is the single path for text, converting special characters as it writes.
 */
package app.html;

import android.text.TextUtils;
import android.util.Pair;

import app.base.util.Prefs;
import app.common.util.DeviceQuirks;
import app.AppSettings;
import app.wordlist.ParsedHighlights;

import app.dict.render.HighlightRenderer;
import app.dict.render.HtmlContext;
import app.dict.render.RenderContext;
import app.dict.render.block.Block;
import app.dict.render.block.Block.BlockType;
import app.dict.render.block.ElementBlock;
import app.dict.render.block.ListItemBlock;
import app.dict.render.block.SwitchBase;
import app.dict.render.block.SwitchBlock;
import app.dict.render.block.SwitchControlBlock;
import app.dict.render.block.SwitchStateBlock;
import app.dict.render.block.TextBlock;

import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * HTML markup. Uses BlockHtmlRenderer for non-text blocks.
 *
 */
public class HtmlRenderer extends BaseRenderer {
	
	public final HtmlContext context;
	public final BlockHtmlRenderer blockFlow;
	/**
	 * Set by prepare. Once it is true, render sends a text block that neither starts a word nor is
	 * keepTogether to blockFlow instead of writing it as a run, unless the word item is in raw
	 * mode.
	 */
	public boolean highlighted;
	/**
	 * This is fetched while the object is being built, after the superclass constructor but before
	 * the constructor body assigns context and blockFlow. Its entries are checked before the
	 * built-in replacements in appendEscaped.
	 */
	public final Map<Character, String> specialCharEntities = AppSettings.getInstance().getCharEntities(this);
	
	public HtmlRenderer(HtmlContext context, RenderContext renderContext) {
		super(renderContext);
		this.context = context;
		this.blockFlow = new BlockHtmlRenderer(context, renderContext);
	}

	@Override
	public void finish() {}

	/**
	 * Closes the open run span and then the outer span before a non-text block goes to blockFlow,
	 * so that block's markup never lands inside a span this renderer opened.
	 */
	public final void writeBlock(final SpanWriter spanWriter) {
		if (spanWriter.atBreak) {
			spanWriter.closeSpan();
		}
		if (spanWriter.open) {
			spanWriter.closeBlock();
		}
		blockFlow.renderBlock(spanWriter.current);
	}
	
	/**
	 * Writes text[start, end) into the output, escaping characters as it goes. "next" is the
	 * offset from start of the first character not yet written. Each replaced character first
	 * flushes the pending slice, then writes its replacement. For example, "a<b" with start 0 and
	 * end 3 writes "a", then "&lt;", then "b" after the loop.
	 */
	public final void appendEscaped(String text, final int start, final int end) {
		int count = end - start;
		if (count > 0) {
			int next = 0;
			for (int i = 0; i < count; i++) {
				char ch = text.charAt(start + i);
				// A character found in specialCharEntities never reaches the switch below, because
				// of the continue, so a mapped character overrides any built-in replacement.
				if (specialCharEntities.containsKey(ch)) {
					context.output.buffer.append(text, start + next, start + i);
					next = i + 1;
					context.write(specialCharEntities.get(ch));
					continue;
				}
				switch (ch) {
				// Each replacing case writes the pending slice up to i, then the replacement, and
				// moves next past i so the original character is not copied as well.
				case ((char) 0x2000):
				case ((char) 0x2002):
					context.output.buffer.append(text, start + next, start + i);
					context.output.buffer.append("&nbsp;&nbsp;&nbsp;");
					next = i + 1;
					break;
				case ((char) 0x2001):
				case ((char) 0x2003):
					context.output.buffer.append(text, start + next, start + i);
					context.output.buffer.append("&nbsp;&nbsp;&nbsp;&nbsp;");
					next = i + 1;
					break;
				case ((char) 0x2005):
					context.output.buffer.append(text, start + next, start + i);
					context.output.buffer.append("&nbsp;");
					next = i + 1;
					break;
				case ((char) 0x2004):
					// Without the quirk, continue leaves the character in the pending slice, so it
					// is later copied unchanged with the rest of the slice.
					if (DeviceQuirks.needsMenuKeyWorkaround()) {
						context.output.buffer.append(text, start + next, start + i);
						context.output.buffer.append("&nbsp;");
						next = i + 1;
					} else {
						continue;
					}
					break;
				case ((char) 0x200b):
					context.output.buffer.append(text, start + next, start + i);
					context.output.buffer.append("\u200b<wbr/>");
					next = i + 1;
					break;
				case ((char) 0x0323): // combining dot below is dropped after \u00c4 and \u00d6
					// The test next < i requires the preceding character to still be in the
					// pending slice and inside the range; otherwise the mark stays in the slice
					// and is copied.
					if (next < i && (text.charAt(start + i - 1) == 0x00c4 || text.charAt(start + i - 1) == 0x00d6)) {
						context.output.buffer.append(text, start + next, start + i);
						next = i + 1;
					} else {
						continue;
					}
					break;
				// A slash is kept and followed by a <wbr/> break hint, unless blockFlow reports
				// that output is inside a no-break context.
				case ('/'):
					context.output.buffer.append(text, start + next, start + i);
					context.output.buffer.append("/");
					if (!blockFlow.isInNoBreak()) {
						context.output.buffer.append("<wbr/>");
					}
					next = i + 1;
					break;
				case (0x2009):
					context.output.buffer.append(text, start + next, start + i);
					context.output.buffer.append("\u202f");
					next = i + 1;
					break;
				case (0x060c):
					// This case and the two below copy the slice through i inclusive, so the
					// character itself is kept, and add <wbr/> after it outside no-break contexts.
					context.output.buffer.append(text, start + next, start + i + 1);
					if (!blockFlow.isInNoBreak()) {
						context.output.buffer.append("<wbr/>");
					}
					next = i + 1;
					break;
				case (0x061b):
					context.output.buffer.append(text, start + next, start + i + 1);
					if (!blockFlow.isInNoBreak()) {
						context.output.buffer.append("<wbr/>");
					}
					next = i + 1;
					break;
				case (0x061e):
				case (0x061f):
				case (0xe001):
					context.output.buffer.append(text, start + next, start + i + 1);
					if (!blockFlow.isInNoBreak()) {
						context.output.buffer.append("<wbr/>");
					}
					next = i + 1;
					break;
				case ('\r'):
				case ('\n'):
					// Both \r and \n become <br/>, so a \r\n pair yields two breaks.
					context.output.buffer.append(text, start + next, start + i);
					context.output.buffer.append("<br/>");
					next = i + 1;
					break;
				case ('<'):
					context.output.buffer.append(text, start + next, start + i);
					context.output.buffer.append("&lt;");
					next = i + 1;
					break;
				case ('>'):
					context.output.buffer.append(text, start + next, start + i);
					context.output.buffer.append("&gt;");
					next = i + 1;
					break;
				}
			}
			// Copies the tail after the last replaced character; with no replacements next is 0,
			// and the whole range goes out in one append.
			final int restStart = start + next;
			if (restStart <= end) {
				context.output.buffer.append(text, restStart, end);
			}
		}		
	}
		
	@Override
	public void prepare(List<String> highlights) {
		highlighted = true;
		BlockHtmlRenderer flow = this.blockFlow;
		// The switch maps are cleared here and again before the switch pass further down.
		flow.switchNumbers.clear();
		flow.switchNames.clear();
		flow.controlIds.clear();
		Block block = flow.renderContext.head;
		// With merge text on, text blocks are joined to a mergeable predecessor and never split.
		// Otherwise text and phonetic blocks are split where break characters start or stop.
		boolean mergeText = flow.context.wordItem.isMergeText();
		for (; block != null; block = block.next) {
			if (block.length > 0) {
				BlockType type = block.type;
				if (type == BlockType.BlockTypeText || type == BlockType.BlockTypePhonetic) {
					if (mergeText && type == BlockType.BlockTypeText) {
						// merge with the previous block when it can be joined
						Block prev = block.prev;
						if (prev != null && prev.length > 0 && block.canMergeWith(prev)) {
							// A fresh TextBlock replaces both prev and block: it is linked between
							// prev.prev and block.next, and both originals are removed from the
							// render context. Because block then becomes the merged block, a run
							// of mergeable blocks A, B, C folds into AB and then ABC as the walk
							// goes on.
							Block merged = new TextBlock();
							merged.length = prev.length + block.length;
							merged.text = prev.text.concat(block.text);
							merged.type = block.type;
							merged.reference = block.reference;
							merged.presetWordStart = block.presetWordStart;
							merged.styleIndex = block.styleIndex;
							Block before = prev.prev;
							merged.prev = before;
							merged.next = block.next;
							if (before != null) {
								before.next = merged;
							}
							Block after = merged.next;
							if (after != null) {
								after.prev = merged;
							}
							// the merged block starts the article when prev did
							if (before == null) {
								flow.renderContext.head = merged;
							}
							flow.renderContext.remove(prev);
							flow.renderContext.remove(block);
							block = merged;
						}
						// In merge mode wordStart comes from presetWordStart rather than from the
						// first character.
						block.wordStart = block.presetWordStart;
						continue;
					}
					// split the block where break and non-break characters change
					boolean startsWithBreak = flow.context.isBreakChar(block.text.charAt(0));
					block.wordStart = !startsWithBreak;
					for (int i = 0; i < block.text.length(); i++) {
						if (startsWithBreak != flow.context.isBreakChar(block.text.charAt(i))) {
							TextBlock textBlock = (TextBlock) block;
							// A change found at or beyond the block's length field is ignored, so
							// text past length is never split off.
							if (i >= textBlock.length) {
								break;
							}
							Block tail = new TextBlock(textBlock, i);
							textBlock.length = i;
							String headText = textBlock.text = textBlock.text.substring(0, i);
							Block after = textBlock.next;
							if (after != null) {
								after.prev = tail;
							}
							tail.next = after;
							textBlock.next = tail;
							tail.prev = textBlock;
							if (textBlock.length > 0) {
								textBlock.wordStart = !flow.context.isBreakChar(headText.charAt(0));
							}
							break;
						}
					}
				}
			}
			// Reference flags are set for every TextBlock after any merge or split, including
			// zero-length blocks that skipped the checks above.
			if (block instanceof TextBlock) {
				block.reference = flow.context.isReference(block);
			}
		}
		flow = this.blockFlow;
		Block head = flow.renderContext.head;
		HighlightRenderer highlighter = new HighlightRenderer(flow.context, flow);
		// Search-term highlighting runs only when the key_highlight preference is on (the default
		// is true) and there are terms to mark.
		if (Prefs.getBoolean("key_highlight", true) && !highlights.isEmpty()) {
			highlighter.highlight(highlights, head, false, false);
		}
		WordItem wordItem = flow.context.wordItem;
		// Stored highlights come as label pairs from the word item's JSON data. Each pair names
		// the block where a marked range starts, which gets highlightMark 1, and the block where
		// it ends, which gets 2.
		if (!TextUtils.isEmpty(wordItem.getHighlightData())) {
			ParsedHighlights parsed = ParsedHighlights.fromJsonString(wordItem.getHighlightData());
			if (parsed != null && !parsed.highlightLabels.isEmpty()) {
				List<Pair<String, String>> pairs = parsed.highlightLabels;
				if (Prefs.getBoolean("key_highlight", true)) {
					for (Pair<String, String> pair : pairs) {
						Block from = highlighter.find(head, pair.first);
						Block to = highlighter.find(head, pair.second);
						if (from != null && to != null) {
							// in table mode a range starting with a list item marks list items only
							boolean inList = false;
							if (AppSettings.TableMode.AsHtmlTable.equals(AppSettings.getInstance().getTableMode())) {
								for (Block cursor = from; cursor != null && !cursor.equals(to); cursor = cursor.next) {
									if (!cursor.type.equals(BlockType.EBlockTypeLabel)) {
										inList = cursor.type.equals(BlockType.EBlockLi);
										break;
									}
								}
							}
							if (inList) {
								for (; from != null && !from.equals(to); from = from.next) {
									if (from.type.equals(BlockType.EBlockLi) && !((ListItemBlock) from).closing) {
										from.highlightMark = 1;
									}
								}
								continue;
							}
							from.highlightMark = 1;
							to.highlightMark = 2;
						}
					}
				}
			}
		}
		// This is a second pass over the final list. counters holds, for each open switch or
		// switch control, how many states it has opened so far, and states holds the open state
		// blocks. For a switch whose second state is open the counter is 2, so highlighted text
		// inside it records index 1.
		flow.pending = false;
		flow.switchNumbers.clear();
		flow.switchNames.clear();
		flow.controlIds.clear();
		flow.states.clear();
		flow.counters.clear();
		for (; head != null; head = head.next) {
			BlockType type = head.type;
			if (type != BlockType.EBlockTypeSwitch && type != BlockType.EBlockTypeSwitchControl) {
				if (type == BlockType.EBlockTypeSwitchState) {
					SwitchStateBlock state = (SwitchStateBlock) head;
					if (state.closing) {
						if (flow.states.size() > 0) {
							flow.states.pop();
						}
					} else {
						flow.states.push(state);
						if (flow.counters.size() > 0) {
							flow.counters.push(flow.counters.pop() + 1);
						}
					}
				}
			} else if (((SwitchBase) head).closing) {
				if (flow.counters.size() > 0) {
					flow.counters.pop();
				}
			} else {
				flow.counters.push(0);
			}
			// For a highlighted block, states and counters are popped together from the top down.
			// Each enclosing state's zero-based index is stored under the switch number (mode 1),
			// the switch name (mode 0), or the control id and names. The first index recorded for
			// a key is kept.
			if (head.inHighlight) {
				// record the open state index of every enclosing switch
				Stack savedStates = new Stack<>();
				Stack savedCounters = new Stack<>();
				while (flow.states.size() > 0 && flow.counters.size() > 0) {
					savedStates.push(flow.states.pop());
					savedCounters.push(flow.counters.pop());
					Block owner = ((SwitchStateBlock) savedStates.peek()).switchBlock;
					int index = ((Integer) savedCounters.peek()).intValue() - 1;
					BlockType ownerType = owner.type;
					if (ownerType == BlockType.EBlockTypeSwitch) {
						SwitchBlock switchBlock = (SwitchBlock) owner;
						int mode = switchBlock.mode;
						if (mode == 1) {
							int number = switchBlock.number;
							if (!flow.switchNumbers.containsKey(number)) {
								flow.switchNumbers.put(number, index);
							}
						} else if (mode == 0) {
							String name = switchBlock.name;
							if (!flow.switchNames.containsKey(name)) {
								flow.switchNames.put(name, index);
							}
						}
					} else if (ownerType == BlockType.EBlockTypeSwitchControl) {
						SwitchControlBlock control = (SwitchControlBlock) owner;
						int id = control.id;
						if (!flow.controlIds.containsKey(id)) {
							flow.controlIds.put(id, index);
						}
						for (String name : control.names) {
							if (!flow.switchNames.containsKey(name)) {
								flow.switchNames.put(name, index);
							}
						}
					}
				}
				// Popping into the saved stacks reverses their order, and popping back reverses it
				// again, so both stacks are restored for the rest of the walk.
				while (savedStates.size() > 0) {
					((Stack) flow.states).push(savedStates.pop());
				}
				while (savedCounters.size() > 0) {
					((Stack) flow.counters).push(savedCounters.pop());
				}
			}
			// A switch control that shares a name with an already recorded switch takes that
			// switch's index. The index is then written for the control's id and all of its names,
			// replacing earlier values. When several names match, the last match in the map's
			// iteration order wins.
			if (head.type == BlockType.EBlockTypeSwitchControl) {
				SwitchControlBlock control = (SwitchControlBlock) head;
				Integer index = null;
				for (Map.Entry<String, Integer> entry : flow.switchNames.entrySet()) {
					for (String name : control.names) {
						if (name.equals(entry.getKey())) {
							index = entry.getValue();
							break;
						}
					}
				}
				if (index != null) {
					int id = control.id;
					flow.controlIds.put(id, index);
					for (String name : control.names) {
						flow.switchNames.put(name, index);
					}
				}
			}
		}
		// The stacks are emptied so that no switch state from this pass is left on blockFlow.
		flow.states.clear();
		flow.counters.clear();
	}
	
	/**
	 * Scans backwards from from - 1 down to min and returns the position just after the last
	 * non-break character, or min if every scanned character is a break character. If positions 3
	 * and 4 are break characters and 2 is not, findBreak(text, 0, 5) returns 3.
	 */
	public final int findBreak(final String text, final int min, int from) {
		while (--from >= min) {
			if (!context.isBreakChar(text.charAt(from))) {
				return from + 1;
			}
		}
		return min;
	}

	@Override
	public void flush() {
		blockFlow.flush();
	}

	@Override
	public void render() {
		blockFlow.flush();
		final Block block = renderContext.head;
		final SpanWriter spanWriter = new SpanWriter(context, false, false);
		// The walk reads the head's type at once, so the render context must hold at least one
		// block.
		spanWriter.current = block;

		// morphology articles: every text block is written as a single run
		if (context.wordItem.getListType() == JNIEngine.eWordListType.MORPHOLOGY_ARTICLES) {
			// Here an ordinal-0 block goes out as one run span, with no cross-reference splitting
			// and no closing of outer spans. Every other block goes to writeBlock.
			do {
				switch (spanWriter.current.type.ordinal()) {
				case 0:
					spanWriter.openRunSpan();
					String text = spanWriter.current.text;
					appendEscaped(text, 0, text.length());
					spanWriter.closeSpan();
					break;
				default:
					writeBlock(spanWriter);
					break;
				}
				if (spanWriter.current.next != null) {
					spanWriter.current = spanWriter.current.next;
					spanWriter.setCurrent(spanWriter.current);
				} else {
					break;
				}
			} while (true);
		} else {
			do {
				switch (spanWriter.current.type.ordinal()) {
				case 0:
					
					// An ordinal-0 block is written here in raw mode. It is also written here when
					// it is a cross-reference or lies outside highlighted text, provided prepare
					// did not leave it as a block that neither starts a word nor is keepTogether.
					// Otherwise blockFlow renders it.
					if (context.wordItem.isRawMode() ||
							!(highlighted && !spanWriter.current.wordStart && !spanWriter.current.keepTogether) &&
							(spanWriter.isCrossRef() || !spanWriter.current.inHighlight)) {
						
						// A block holding only \n or \r becomes <br/>. The exception is when the
						// two preceding blocks are elements and the tag of the earlier one passes
						// BlockHtmlRenderer.isInAppKey.
						boolean isEol = spanWriter.current.text.length() == 1 &&
								("\n".charAt(0) == spanWriter.current.text.charAt(0) ||
								 "\r".charAt(0) == spanWriter.current.text.charAt(0));
						if (isEol) {
							if (!(spanWriter.current.prev instanceof ElementBlock &&
								(spanWriter.current.prev.prev instanceof ElementBlock &&
								BlockHtmlRenderer.isInAppKey(((ElementBlock) spanWriter.current.prev.prev).tag)))) {
								context.output.buffer.append("<br/>");						
							}
						} else if (!spanWriter.isCrossRef()) {
							// Plain text closes any open run span and outer span first, then goes
							// out as a single run span.
							if (spanWriter.atBreak) {
								spanWriter.closeSpan();
							}
							if (spanWriter.open) {
								spanWriter.closeBlock();
							}
							spanWriter.openRunSpan();
							String text = spanWriter.current.text;
							appendEscaped(text, 0, text.length());
							spanWriter.closeSpan();
						} else {
							// cross-ref logic:
							// the text is split into portions separated by break characters,
							// each portion is wrapped into its own cref span
							
							Block block0 = spanWriter.current;
							String text = block0.text;
							int textLen = text.length();
							int portionStart = 0;
							
							// getting additional info on the previous chunk
							Block prev = block0.prev;
							if (null != prev && BlockType.BlockTypeText == prev.type) {
								if (spanWriter.atBreak) {
									spanWriter.closeSpan();
								}
								// style
								HtmlContext htmlContext = this.context;
								// The outer span is closed before this block when the two style
								// levels differ, or when a break character sits at the seam: at
								// the end of the previous text or at the start of this one.
								boolean same_style = (htmlContext.styles.get(block0.styleIndex).getLevel() == htmlContext.styles.get(block0.prev.styleIndex).getLevel());
								// break
								String prev_text = block0.prev.text;
								// if neighbour text has different styles or breaks,
								// the open cref span is closed
								if (spanWriter.open && (!same_style ||
										context.isBreakChar(text.charAt(portionStart)) ||
										!TextUtils.isEmpty(prev_text) && context.isBreakChar(prev_text.charAt(prev_text.length() - 1)))) {
									spanWriter.closeBlock();
								}
							}
							if (!spanWriter.open) {
								// a cref span is opened only when the block does not start with a break char
								if (!context.isBreakChar(text.charAt(portionStart))) {
									spanWriter.openBlock(block0);
								}
							}
							spanWriter.openRunSpan();
							for (int i = portionStart; i < textLen; i++) {
								// Inside this loop, open is reused as an in-portion flag. It turns
								// false at the first break character without writing anything, and
								// the outer span is closed later, when the next portion starts.
								if (spanWriter.open) { // we are now writing the portion
									if (context.isBreakChar(text.charAt(i))) {
										spanWriter.open = false;
									}
								} else {
									// we are out of the portion
									if (!context.isBreakChar(text.charAt(i))) {
										// we've just entered a new portion,
										// search backwards for the break point
										int breakAt = findBreak(text, portionStart, i);
										// breakAt splits the gap before the new portion. Text
										// before breakAt ends the old portion inside its outer
										// span, and the break characters from breakAt go into a
										// run outside it. If ',' and ' ' are break characters,
										// "ab, cd" writes "ab" in a cref span, then ", " in a
										// plain run, then opens a new cref span for "cd".
										if (breakAt == portionStart) {
											// just don't break
											if (!spanWriter.atBreak) {
												spanWriter.openRunSpan();
											}
											appendEscaped(text, portionStart, i);
										} else {
											// break line at breakAt
											appendEscaped(text, portionStart, breakAt);
											spanWriter.closeSpan();
											spanWriter.closeBlock();
											if (!spanWriter.atBreak) {
												spanWriter.openRunSpan();
											}
											appendEscaped(text, breakAt, i);
										}
										spanWriter.closeSpan();
										spanWriter.openBlock(block0);
										spanWriter.openRunSpan();
										portionStart = i;
									}
								}
							}
							// The rest from portionStart is written here. When it ends in a
							// non-break character, the outer span is closed only if a next block
							// exists and is not text or leaves the highlight; otherwise the next
							// text block can extend the same span.
							int lastBreak = findBreak(text, portionStart, textLen);
							if (!context.isBreakChar(text.charAt(textLen - 1))) {
								appendEscaped(text, portionStart, textLen);
								if (null != block0.next && (BlockType.BlockTypeText != block0.next.type ||
										(block0.inHighlight && !block0.next.inHighlight))) {
									spanWriter.closeSpan();
									spanWriter.closeBlock();
								}
							} else {
								// Trailing break characters go into their own run outside the
								// outer span, after any text before them closes the portion.
								if (lastBreak > portionStart) {
									appendEscaped(text, portionStart, lastBreak);
									spanWriter.closeSpan();
									spanWriter.closeBlock();
								}
								if (!spanWriter.atBreak) {
									spanWriter.openRunSpan();
								}
								appendEscaped(text, lastBreak, textLen);
								spanWriter.closeSpan();
							}
						}
					} else {
						writeBlock(spanWriter);
					}
					break;
				default:
					writeBlock(spanWriter);
					break;
				}
				if (null != spanWriter.current.next) {
					spanWriter.current = spanWriter.current.next;
					spanWriter.setCurrent(spanWriter.current);
				} else {
					break;
				}
			} while (true);
			// After the last block, closes the run and outer spans that a trailing text block left
			// open.
			if (spanWriter.current.type == BlockType.BlockTypeText) {
				if (spanWriter.atBreak) {
					spanWriter.closeSpan();
				}
				if (spanWriter.open) {
					spanWriter.closeBlock();
				}
			}
		}
	}	
}
