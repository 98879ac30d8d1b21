/*
 * Combines a handwriting input view and a bar of buttons with an external EditText that receives
 * the recognized text. Recognized or typed text is written into the EditText at the selection, and
 * the text around the caret is sent back to the input view as left and right context;
 * composingText and trailingText mirror those two sides. Language changes taken from the
 * listener's ISO code reload the native character set and dictionary, and preference values are
 * turned into settings for the input view. The constructor initializes the native core, and
 * setExternalEditText must run before the text methods.
 */
package com.application.PenReaderInApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrilor.PenNative.DrawInputViewBase;
import com.cyrilor.PenNative.HardcodedConstants$crmLanguage;
import com.cyrilor.PenNative.IPenreaderInput;
import com.cyrilor.PenNative.NativeFunctionsHolder;
import com.cyrilor.PenNative.PenReaderDictData;
import com.cyrilor.PenNative.PenReaderSupportedLangsClass;
import com.cyrilor.PenNative.PrefixListManager;

import java.io.IOException;

public class PenReaderView extends RelativeLayout {
	/**
	 * Fixed id given to the input view so the layout rules for the button bar and the clear button
	 * can align to it.
	 */
	public static int inputViewId = 11;
	public EditText editText;
	public PenReaderView self = this;
	public Context context;
	public IPenreaderInput inputListener;
	public InputView inputView;
	public char language = 0;
	/**
	 * When set, the next showRecognizedText call is consumed without touching the EditText, and
	 * the flag is cleared.
	 */
	public boolean suppressNextInput = false;
	public char[] separatorChars = null;
	public String dictionaryName = null;
	public boolean usePenDatAsset = false;
	/**
	 * Holds the text before the caret as last sent to the input view; trailingText holds the text
	 * after the selection and is appended when recognized text replaces the field.
	 */
	public String composingText;
	public String trailingText = null;
	public PrefixListManager prefixManager = new PrefixListManager();
	public ImageButton firstButton;
	public ImageButton secondButton;
	public ImageButton revertButton;
	public ImageButton thirdButton;
	public ImageButton clearButton;
	public ImageButton settingsButton;
	public Button chineseToggleButton;
	/**
	 * Guards the removal of pendingRunnable from messageHandler in onWindowVisibilityChanged.
	 */
	public Object lock = new Object();
	public Runnable pendingRunnable = new PenReaderRunnable(this);
	public Handler messageHandler = new CursorVisibilityHandler(this);
	public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

	public static Object getLock(PenReaderView view) {
		return view.lock;
	}

	public static void setLanguage(PenReaderView view, char language) {
		view.language = language;
	}

	public static void setSuppressNextInput(PenReaderView view, boolean z) {
		view.suppressNextInput = z;
	}

	public static void notifyDirectionChanged(PenReaderView view) {
		view.inputListener.informPenReaderTranslateDirectionChanged();
	}

	public static EditText getEditTextOf(PenReaderView view) {
		return view.editText;
	}

	/**
	 * Sends text as the left context in a fixed 256-char buffer, keeping the last 256 characters
	 * when it is longer: a 300-char string is cut to its final 256, starting at index 44. Unused
	 * slots stay zero.
	 */
	private void sendToInputView(String text) {
		char[] chars = new char[256];
		if (text.length() > chars.length) {
			text = text.substring(text.length() - chars.length);
		}
		int length = text.length();

		for(int i=0;i<length;i++) {
			chars[i] = text.charAt(i);
		}

		inputView.setLeftContext(chars, (short) 1, (short) 0);
	}

	public static InputView getInputViewOf(PenReaderView view) {
		return view.inputView;
	}

	/**
	 * Sends text as the right context and keeps its first 256 characters rather than its last; the
	 * rest of the buffer stays zero.
	 */
	private void sendTextToInputView(String text) {
		char[] chars = new char[256];
		int length = Math.min(text.length(), chars.length);

		for(int i=0;i<length;i++) {
			chars[i] = text.charAt(i);
		}

		inputView.setRightContext(chars);
	}

	public static Runnable getRunnableOf(PenReaderView view) {
		return view.pendingRunnable;
	}

	public static char getLanguageOf(PenReaderView view) {
		return view.language;
	}

	public static void reloadCharSets(PenReaderView view) {
		view.loadDictionary();
	}

	/**
	 * Deletes the selection or, with a collapsed caret, the one character before it, then puts the
	 * caret at the cut and resends the new prefix. Example: "abc" with the caret at 2 gives prefix
	 * "a", text "ac" and caret 1, and selecting 1 to 3 in "abcd" gives "ad". A caret at 0 deletes
	 * nothing.
	 */
	private void removeSelectedText() {
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		CharSequence editableText = editText.getText();
		String text = editableText.toString();
		String before;
		String newPrefix;
		int swap;
		// The selection ends may come reversed, so they are ordered first.
		if (end < start) {
			swap = end;
			end = start;
			start = swap;
		}

		before = text.substring(0, start);
		String oldPrefix = text.substring(0, start);
		newPrefix = before.substring(0, (before.length() <= 0 || end != start || start <= 0)?start:(start-1));
		int newLength = newPrefix.length();
		String newText = new StringBuilder(String.valueOf(newPrefix)).append(text.substring(end, editableText.length())).toString();
		editText.setText(newText);
		editText.setSelection(newLength);
		sendToInputView(newPrefix);
		composingText = newPrefix;
	}

	private void notifyDirectionChangedSelf() {
		inputListener.informPenReaderTranslateDirectionChanged();
	}

	/**
	 * Initializes the native recognizer; PRCopyBookVariant also calls it statically. Without the
	 * asset, the data is read from penPath. With it, the offset and length of pprsm.dt inside the
	 * package file at apkPath are passed so the native code reads it in place. On IOException the
	 * stack trace is printed and crInit isn't called.
	 */
	public static void initPenCore(Context context, String penPath, boolean usePenDatAsset, String apkPath) {
		String[] langStr = new String[1];
		int[] langId = new int[1];

		if (!usePenDatAsset) {
			NativeFunctionsHolder.crInit(penPath, context.getFilesDir().getAbsolutePath(), -1L, -1L, langStr, langId, (short) 0);
		} else {

					try {
						AssetFileDescriptor afd = context.getAssets().openFd("pprsm.dt");
						long startOffset = afd.getStartOffset();
						long length = afd.getLength();
						afd.close();

						NativeFunctionsHolder.crInit(apkPath, context.getFilesDir().getAbsolutePath(), startOffset, length, langStr, langId, (short) 0);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
		}
	}

	/**
	 * Points the native recognizer at the character set and dictionary for the current language.
	 * The input view is told first, then dictionary availability is set from whether the
	 * listener's data names a file; without data nothing else happens. Asset dictionaries are
	 * passed as an offset and length within the file named by dictionaryName, and all others as a
	 * path under the files directory.
	 */
	private void loadDictionary() {
		inputView.onDictionaryChanging();

		char[] langChars = { language };
				PenReaderDictData dict = inputListener.getPenReaderDictData();
				if(dict != null) {
					inputView.setDictionaryAvailable(dict.filename.length() > 0);
				}
				if (dict == null) {
					return;
				}

				try {
				DrawInputViewBase view = inputView;
				// The character-set limit comes from the input view, or 1000 when there is none.
				int inputViewWidth = (view != null)? view.charSetLimit : 1000;

				char[] separators = { '-', ' ', '\'', '\u001d' };
				if (language == HardcodedConstants$crmLanguage.crmLanguageChinese.getCode()
						|| language == HardcodedConstants$crmLanguage.crmLanguageKorean.getCode()) {
					separators = new char[] { ' ', '\u001d' };
				}

				String filename = dict.filename;
				// Chinese Pinyin uses the second dictionary file when one is given.
				if (dict.filename_second != null
						&& language == HardcodedConstants$crmLanguage.crmLanguageChinesePinyin.getCode()) {
					filename = dict.filename_second;
				}

				char[] spaceChars = { ' ' };
				separatorChars = separators;

				// Dictionaries in assets are read from the package file at their offset
				if (dict.in_assets) {
					try {
						AssetFileDescriptor afd = context.getAssets().openFd(filename);
						long startOffset = afd.getStartOffset();
						long length = afd.getLength();
						afd.close();
						NativeFunctionsHolder.crSetActiveCharSets(langChars, dictionaryName.toCharArray(), startOffset, length, separatorChars, spaceChars, inputViewWidth);
						return;
					} catch (IOException e1) {
						e1.printStackTrace();
						return;
					}
				}

				NativeFunctionsHolder.crSetActiveCharSets(langChars, (context.getFilesDir() + "/" + filename).toCharArray(), -1L, -1L, separatorChars, spaceChars, inputViewWidth);
				} catch(UnsatisfiedLinkError e)
				{
			
				}

	}

	/**
	 * Syncs the language with the listener's ISO code, and an unknown code changes nothing. A
	 * switch from Pinyin to plain Chinese is skipped, so an active Pinyin mode is kept. Any other
	 * change updates the toggle label and then reloads the dictionary.
	 */
	public void CheckContext() {
		if(inputListener == null)
			return;

		String isoCode = inputListener.getLanguageIsoCode();
		if (isoCode == "")
			return;

		Integer code = PenReaderSupportedLangsClass.getPenReaderCode(isoCode);
		if (code != null) {
			int intValue = code;
			char current = language;
			if (intValue != current
					&& (current != HardcodedConstants$crmLanguage.crmLanguageChinesePinyin.getCode()
							|| code.intValue() != HardcodedConstants$crmLanguage.crmLanguageChinese.getCode())) {
				language = (char) code.intValue();

				updateLanguageLabel();
				loadDictionary();
			}
		}
	}

	public PenReaderView(Context context, IPenreaderInput inputListener, String penPath,
						 boolean usePenDatAsset, String dictionaryName, boolean isLandscape,
						 int thirdButtonIcon, int settingsButtonIcon) {
		super(context);
		this.context = context;
		this.inputListener = inputListener;
		prefixManager.setListener(this.inputListener);
		this.dictionaryName = dictionaryName;
		this.usePenDatAsset = usePenDatAsset;

		if (penPath == null) {
			penPath = context.getFilesDir().getAbsolutePath();
		}

		initPenCore(this.context, penPath, this.usePenDatAsset, this.dictionaryName);

		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		inputView = new InputView(context, this, prefixManager);
		inputView.setId(inputViewId);
		addView(inputView, params);

		// The button bar runs along the bottom when horizontal, along the right edge otherwise.
		if (isLandscape)
			params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		else
			params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT);

		if (isLandscape) {
			params.addRule(
					RelativeLayout.ALIGN_BOTTOM,
					inputViewId);
		} else {
			params.addRule(
					RelativeLayout.ALIGN_RIGHT,
					inputViewId);
		}

		Drawable drawable = context.getResources().getDrawable(android.R.drawable.btn_default);
		Drawable drawable2 = context.getResources().getDrawable(android.R.drawable.btn_default);

		Drawable drawable3 = context.getResources().getDrawable(android.R.drawable.btn_default);
		Drawable drawable4 = context.getResources().getDrawable(android.R.drawable.btn_default);
		Drawable drawable5 = context.getResources().getDrawable(android.R.drawable.btn_default);
		Drawable drawable6 = context.getResources().getDrawable(android.R.drawable.btn_default);

		firstButton = new ImageButton(context);
		secondButton = new ImageButton(context);

		revertButton = new ImageButton(context);
		thirdButton = new ImageButton(context);
		clearButton = new ImageButton(context);
		settingsButton = new ImageButton(context);

		// Every bar button background is drawn at alpha 180 out of 255.
		drawable.setAlpha(180);
		drawable2.setAlpha(180);

		drawable3.setAlpha(180);
		drawable4.setAlpha(180);
		drawable5.setAlpha(180);
		drawable6.setAlpha(180);

		chineseToggleButton = new Button(context);
		chineseToggleButton
				.setVisibility(android.view.View.GONE); // initially the
														// Chinese button isn't
														// needed

		firstButton.setBackgroundDrawable(drawable);
		secondButton.setBackgroundDrawable(drawable2);

		revertButton.setBackgroundDrawable(drawable3);
		thirdButton.setBackgroundDrawable(drawable4);
		clearButton.setBackgroundDrawable(drawable5);
		settingsButton.setBackgroundDrawable(drawable6);

		if(thirdButtonIcon != 0) {
			thirdButton.setImageResource(thirdButtonIcon);
		}

		Drawable d = context.getResources().getDrawable(android.R.drawable.ic_menu_revert);
		revertButton.setImageDrawable(d);

		Drawable d1 = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		clearButton.setImageDrawable(d1);

		Drawable d2 = context.getResources().getDrawable(android.R.drawable.ic_menu_preferences);
		settingsButton.setImageDrawable(d2);

		// A non-zero icon resource replaces the default preferences icon set just above.
		if(settingsButtonIcon != 0) {
			settingsButton.setImageResource(settingsButtonIcon);
		}

		clearButton.setOnClickListener(new ClearClickListener(this));
		revertButton.setOnTouchListener(new TouchRepeatListener(this));
		secondButton.setOnClickListener(new FirstButtonClickListener(this));
		thirdButton.setOnClickListener(new ThirdButtonClickListener(this));
		firstButton.setOnClickListener(new FirstImageButtonClickListener(this));
		settingsButton.setOnClickListener(new SettingsClickListener(this));
		chineseToggleButton.setOnClickListener(new LanguageToggleListener(this));

		LinearLayout linearLayout = new LinearLayout(context);
		if (isLandscape)
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		else
			linearLayout.setOrientation(LinearLayout.VERTICAL);

		
		android.widget.LinearLayout.LayoutParams layoutParams;
		if (isLandscape)
			layoutParams= new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		else
			layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		layoutParams.weight = 1.0f;

		// In portrait the clear button leads the vertical bar; in landscape it is placed
		// separately at the input view's top-right corner. All bar buttons share weight 1, so they
		// split the bar equally.
		if (!isLandscape)
			linearLayout.addView(clearButton, layoutParams);
		linearLayout.addView(thirdButton, layoutParams);
		linearLayout.addView(revertButton, layoutParams);
		linearLayout.addView(chineseToggleButton, layoutParams);
		linearLayout.addView(settingsButton, layoutParams);

		addView(linearLayout, params);
		if (isLandscape) {
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			params2.addRule(
					RelativeLayout.ALIGN_RIGHT,
					inputViewId);
			params2.addRule(
					RelativeLayout.ALIGN_TOP, inputViewId);
			addView(clearButton, params2);
		}

		// Preference changes are watched from now on, and the current settings are applied last,
		// once inputView exists to receive them.
		preferenceListener = new PreferenceChangeListener(this);
		PreferenceManager.getDefaultSharedPreferences(this.getContext())
				.registerOnSharedPreferenceChangeListener(preferenceListener);

		checkPenReaderSettings(null);
	}

	public final char getLanguage() {
		return language;
	}

	/**
	 * Clears strokes, candidates and preview before passing the touch to the listener; without a
	 * listener the event is dropped.
	 */
	public final void dispatchTouch(MotionEvent motionEvent) {
		if (inputListener == null)
			return;

		clearView();
		inputListener.dispatchTouchEvent(motionEvent);
	}

	public final void showRecognizedText(String recognizedText) {
		if (!suppressNextInput) {
			if (recognizedText.contains("\u001d")) {
				notifyDirectionChanged(self);
				composingText = null;
				return;
			}

			composingText = recognizedText;
			editText.setText(new StringBuilder(String.valueOf(recognizedText))
					.append(trailingText == null ? "" : trailingText).toString());
			editText.setSelection(recognizedText.length());
			inputView.onTextApplied();

			return;
		}

		suppressNextInput = false;
		composingText = null;
	}

	/**
	 * Resends the text before the selection as left context only when it differs from
	 * composingText. It then sends as right context the part after the selection up to the first
	 * space, period, comma or apostrophe. Example: "hello world" with the caret at 2 gives left
	 * "he", trailingText "llo world" and right context "llo".
	 */
	public final void refreshTrailingText() {
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		int selectionStart, selectionEnd;
		if (start < end) {
			selectionStart = start;
			selectionEnd = end;
		} else {
			selectionStart = end;
			selectionEnd = start;
		}
		String text = editText.getText().toString();
		String leadingText;
		if ((text == null) || (text.length() <= 0)) {
			leadingText = "";
		} else {
			leadingText = text.substring(0, selectionStart);
		}

		if (composingText != null) {
			if (!leadingText.equals(composingText)) {
				composingText = null;
				sendToInputView(leadingText);
				composingText = leadingText;
			}

		} else {
			composingText = null;
			sendToInputView(leadingText);
			composingText = leadingText;
		}

		trailingText = "";
		sendTextToInputView("");
		if ((text != null) && (text.length() > selectionEnd)) {
			trailingText = text.substring(selectionEnd);
			// selectionStart is reused here as the length of the first word of trailingText.
			selectionStart = 0;

			for (int i = 0; i < trailingText.length(); i++) {
				if (" .,'".contains("" + trailingText.charAt(i))) {
					break;
				}
				selectionStart++;
			}
			if (selectionStart > 0)
				sendTextToInputView(trailingText.substring(0, selectionStart));

		}

	}

	/**
	 * Inserts typed characters in place of the selection. Character 8 removes the last character
	 * of the prefix, but it is ignored when the prefix is empty or, with a selection, while the
	 * prefix is at most one past the selection start. Character 9 appends a tab, and 29 signals a
	 * direction change without inserting anything. Characters typed at the end of the text also go
	 * to the input view one by one; otherwise the whole result is resent as left context. The
	 * caret ends after the inserted text.
	 */
	public final void applyTypedText(String text) {
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (end < start) {
			int swap = end;
			end = start;
			start = swap;
		}

		CharSequence editableText = editText.getText();
		String str = editableText.toString();

		String s = str.substring(0, start);
		CharSequence after = str.substring(end, str.length());

		char c;

		for(int i=0;i<text.length();i++) {
			c = text.charAt(i);
			if (c == 8) {
				if ((s.length() <= 0) || (end != start)) {
					if(s.length() <= start+1) {
						continue;
					}
				}

				s = s.substring(0, s.length() - 1);
				continue;
			}
			else if (c == 9)
				s = String.valueOf(s).concat("\t");
			else if (c == 29)
				notifyDirectionChanged(self);
			else {
				if (after.length() == 0)
					inputView.appendChar(c);
				s = new StringBuilder(String.valueOf(s)).append(c)
						.toString();
			}
		}
		int length = s.length();
		if (after.length() > 0) {
			s = s.concat((String)after);
			sendToInputView(s);
		}
		composingText = ("" + s);
		editText.setText(s);
		editText.setSelection(length);
	}

	/**
	 * Empty text only clears the left context; otherwise removeSelectedText deletes the selection
	 * or the character before the caret.
	 */
	public final void deleteLastCharacter() {
		editText.getSelectionStart();
		editText.getSelectionEnd();

		if (editText.getText().toString().equals("")) {
			sendToInputView("");
			return;
		}

		removeSelectedText();
	}

	/**
	 * Apply application preferences
	 * 
	 * @param newSettings
	 *            custom settings, or null to read them from the preferences
	 */
	public void checkPenReaderSettings(BasePenReaderSettings newSettings) {
		// Pen width is the slider value plus one (default 11 gives 12), and the delay is 30 times
		// the timeout slider (default 10 gives 300). Pane content and x-shift are parsed from
		// strings that default to "2".
		if (newSettings == null) {
			newSettings = new BasePenReaderSettings();
			newSettings.use_dict_function = true;

			/* Apply user preferences */
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(getContext());

			// Apply word accumulator
			newSettings.use_word_accumulator = sharedPrefs.getBoolean(
					"use_word_accumulator_when_recognize", true);

			// Pane content is an integer value
			newSettings.pane_content = (short) Integer.parseInt(sharedPrefs
					.getString("pane_content_preference", "2"));

			newSettings.use_x_shift = (short) Integer.parseInt(sharedPrefs
					.getString("use_x_shift_when_recognize_int", "2"));

			newSettings.pen_width = 1 + sharedPrefs.getInt(
					"seek_bar_pen_width", 11);

			// Apply pen color from preferences
			newSettings.strokes_color = sharedPrefs.getInt("pen_color_picker",
					Color.BLUE);

			// The older-stroke color lowers the alpha by 0x55, so the default Color.BLUE,
			// 0xFF0000FF, becomes 0xAA0000FF.
			newSettings.strokes_old_color = newSettings.strokes_color - 0x55000000;

			newSettings.recognition_delay = 30 * sharedPrefs.getInt(
					"seek_bar_timeout", 10);
		}

		// Settings reach the recognizer only through the input view, so without one they are
		// dropped.
		if (inputView != null) {
			inputView.applySettings(newSettings);
		}
	}

	public void clearView() {
		inputView.clearStrokes();
		inputView.clearCandidates();
		inputView.clearPreview();
	}

	/**
	 * Measures the EditText's whole text with its typeface, size and scale, leaving out padding;
	 * returns 0 before an EditText is attached.
	 */
	public final float measureTextWidth() {
		if (editText == null)
			return 0;
		Paint paint = new Paint();

		paint.setTypeface(editText.getTypeface());
		paint.setTextSize(editText.getTextSize());
		paint.setTextScaleX(editText.getTextScaleX());

		float textWidth = paint.measureText(editText.getText().toString());
		editText.getPaddingLeft();

		return textWidth;
	}

	/**
	 * Codes 2222 and 2223 are handled by messageHandler; both posts are skipped until an EditText
	 * is attached.
	 */
	public final void postPrimaryMessage() {
		if (editText == null)
			return;

		Message message = new Message();
		message.what = 2222;
		messageHandler.sendMessage(message);
	}

	public final void postSecondaryMessage() {
		if (editText == null)
			return;

		Message message = new Message();
		message.what = 2223;
		messageHandler.sendMessage(message);
	}

	public void fixate_pane_dump() {
		inputView.fixatePaneDump();
	}


	/**
	 * The toggle is visible only for Chinese and Chinese Pinyin, labeled for the current mode;
	 * every other language hides it.
	 */
	public final void updateLanguageLabel()
	{
		if(language == HardcodedConstants$crmLanguage.crmLanguageChinese.getCode())
		{
			chineseToggleButton.setText("简化字");
			chineseToggleButton.setVisibility(android.view.View.VISIBLE);
		}
		else if(language == HardcodedConstants$crmLanguage.crmLanguageChinesePinyin.getCode())
		{
			chineseToggleButton.setText("P\u012bny\u012bn");
			chineseToggleButton.setVisibility(android.view.View.VISIBLE);
		}
		else
		{
			chineseToggleButton.setVisibility(android.view.View.GONE);
		}
	}

	public View getPreviewView() {
		return inputView.getPreviewView();
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Whenever window visibility changes, any pending runnable is dropped while holding lock.
		synchronized (lock) {
			messageHandler.removeCallbacks(pendingRunnable);
		}
	}

	/**
	 * Must be called before any text method, since those use editText directly. Both contexts
	 * start empty, and the added watcher is bound to this view.
	 */
	public void setExternalEditText(EditText et) {
		this.editText = et;
		et.addTextChangedListener(new EditTextWatcher(this));
		sendToInputView("");
		sendTextToInputView("");
	}

	public void setPreviewLineWidth(int width) {
		inputView.setPreviewLineWidth(width);
	}

	public void setPreviewUseXShift(boolean useXShift) {
		inputView.setPreviewUseXShift(useXShift);
	}

	public void setUsePreview(boolean use) {
		inputView.setUsePreview(use);
	}
}
