package com.application.PenReaderInApp;

import android.view.View;

/**
 * On the pad's clear button: the strokes on the pad go.
 */
public final class ClearClickListener implements View.OnClickListener {
	public PenReaderView penReaderView;

	public ClearClickListener(PenReaderView penReaderView) {
		this.penReaderView = penReaderView;
	}

	@Override
	public final void onClick(View v) {
		penReaderView.clearView();
	}
}
