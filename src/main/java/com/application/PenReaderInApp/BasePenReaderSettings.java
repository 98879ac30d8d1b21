package com.application.PenReaderInApp;

/**
 * The pad's settings, as PenReaderView.checkPenReaderSettings reads them from the preferences.
 */
public class BasePenReaderSettings {
	public boolean use_dict_function = false;
	public boolean use_word_accumulator = false;
	public short pane_content = 2;
	public short use_x_shift = 2;
	public int pen_width = 12;
	public int strokes_color;
	public int strokes_old_color;
	/** milliseconds from the last stroke to its recognition */
	public int recognition_delay = 300;
}
