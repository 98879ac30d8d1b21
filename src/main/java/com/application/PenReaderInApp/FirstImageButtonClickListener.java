/*
 * Sends a single space to PenReaderView.applyTypedText when the button is clicked; the tab button
 * makes the same call with a tab.
 */
package com.application.PenReaderInApp;

import android.view.View;

/**
 * On the pad's first button: a space.
 */
public final class FirstImageButtonClickListener implements View.OnClickListener {
	public PenReaderView penReaderView;

	public FirstImageButtonClickListener(PenReaderView penReaderView) {
		this.penReaderView = penReaderView;
	}

	@Override
	public final void onClick(View v) {
		penReaderView.applyTypedText(" ");
	}
}
