/*
 * Sends a tab to PenReaderView.applyTypedText when the button is clicked, the same call the space
 * button makes with a space.
 */
package com.application.PenReaderInApp;

import android.view.View;

/**
 * On the pad's second button: a tab.
 */
public final class FirstButtonClickListener implements View.OnClickListener {
	public PenReaderView penReaderView;

	public FirstButtonClickListener(PenReaderView penReaderView) {
		this.penReaderView = penReaderView;
	}

	@Override
	public final void onClick(View v) {
		penReaderView.applyTypedText("\t");
	}
}
