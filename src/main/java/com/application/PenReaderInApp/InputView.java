package com.application.PenReaderInApp;

import android.content.Context;
import android.view.MotionEvent;

import com.cyrilor.PenNative.DrawInputViewBase;
import com.cyrilor.PenNative.PrefixListManager;

/**
 * The writing pane of PenReaderView: strokes go to the recognizer, its text to the pad's field, a
 * tap through to the view under the pad.
 */
public class InputView extends DrawInputViewBase {
	public PenReaderView penReaderView;
	public boolean dictionaryAvailable = false;

	public InputView(Context context, PenReaderView penReaderView, PrefixListManager prefixList) {
		super(context, null);
		this.penReaderView = penReaderView;
		this.prefixList = prefixList;
	}

	public final void setLeftContext(char[] text, short mergeMode, short spaceRestrictionsLevel) {
		setPrefixWord(text, mergeMode, spaceRestrictionsLevel);
	}

	public final void setRightContext(char[] text) {
		setSuffixWord(text);
	}

	public final void appendChar(char ch) {
		addSymbol(ch);
	}

	/** strokes written for the old language are dropped */
	public final void onDictionaryChanging() {
		clearStrokes();
	}

	/** without the language's word data the recognizer reads letters only */
	public final void setDictionaryAvailable(boolean available) {
		dictionaryAvailable = available;
		useDict = available;
	}

	/** the recognition's text is in the field: its candidates are done with */
	public final void onTextApplied() {
		clearCandidates();
	}

	public final void applySettings(BasePenReaderSettings settings) {
		paneContent = settings.pane_content;
		xShift = settings.use_x_shift;
		wordAccumulator = settings.use_word_accumulator;
		useDictFunction = settings.use_dict_function;
		strokeWidth = settings.pen_width;
		strokeColor = settings.strokes_color;
		delayMs = settings.recognition_delay;
		invalidate();
	}

	/** the pane is emptied and a stroke under way forgotten */
	public final void clearStrokes() {
		clearAll();
		clearPending();
		resetFlags();
		drawPath = null;
	}

	public final void clearCandidates() {
		positions = null;
		selectedIndex = -1;
		lastIndex = -1;
	}

	public final void clearPreview() {
		previewHolder.clearStrokes();
	}

	public final void fixatePaneDump() {
		dumpPane();
	}

	public final void setPreviewLineWidth(int width) {
		setPreviewStrokeWidth(width);
	}

	public final void setPreviewUseXShift(boolean useXShift) {
		setPreviewUseOffset(useXShift);
	}

	public final void setUsePreview(boolean use) {
		setEnabledPreview(use);
	}

	/** the recognized text goes into the field, whose caret shows again */
	@Override
	public void onRecognized(String text) {
		penReaderView.showRecognizedText(text);
		penReaderView.postSecondaryMessage();
	}

	/**
	 * A stroke that begins a word takes the field's text around the caret as the recognizer's
	 * context; the field's caret hides while the user writes.
	 */
	@Override
	public boolean startStroke(float x, float y) {
		if (!committed && completedStrokes.isEmpty()) {
			penReaderView.refreshTrailingText();
			penReaderView.postPrimaryMessage();
		}
		return super.startStroke(x, y);
	}

	/** a tap (a touch that hardly moved) is no stroke: it goes to the view under the pad */
	@Override
	public boolean shouldIgnore(MotionEvent event) {
		if (pathLength >= 10) return false;
		penReaderView.dispatchTouch(event);
		return true;
	}

	/** the preview follows the text already in the field */
	@Override
	public float getPreviewOffsetX() {
		return penReaderView.measureTextWidth();
	}
}
