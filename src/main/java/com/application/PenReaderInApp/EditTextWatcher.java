package com.application.PenReaderInApp;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A change of the pad's field, typed or set, gives the recognizer its new left and right context,
 * once the change (and the caret's move after it) is done.
 */
public final class EditTextWatcher implements TextWatcher, Runnable {
	public PenReaderView penReaderView;

	public EditTextWatcher(PenReaderView penReaderView) {
		this.penReaderView = penReaderView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		penReaderView.messageHandler.removeCallbacks(this);
		penReaderView.messageHandler.post(this);
	}

	@Override
	public void run() {
		penReaderView.refreshTrailingText();
	}
}
