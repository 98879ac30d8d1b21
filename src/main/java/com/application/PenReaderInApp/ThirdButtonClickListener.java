package com.application.PenReaderInApp;

import android.view.View;

/**
 * On the pad's third button (the host's icon): the direction switch, U+001D.
 */
public final class ThirdButtonClickListener implements View.OnClickListener {
	public PenReaderView penReaderView;

	public ThirdButtonClickListener(PenReaderView penReaderView) {
		this.penReaderView = penReaderView;
	}

	@Override
	public final void onClick(View v) {
		penReaderView.applyTypedText("\u001d");
	}
}
