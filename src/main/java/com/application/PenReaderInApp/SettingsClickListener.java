/*
 * When the pad's settings button is clicked, the PenReaderSettings activity is started from the
 * pen reader view's context.
 */
package com.application.PenReaderInApp;

import android.content.Intent;
import android.view.View;

/**
 * The pad's settings button opens the pen settings.
 */
public final class SettingsClickListener implements View.OnClickListener {
	public PenReaderView penReaderView;

	public SettingsClickListener(PenReaderView penReaderView) {
		this.penReaderView = penReaderView;
	}

	@Override
	public final void onClick(View v) {
		// The view's context, not the clicked View, both builds the explicit intent and starts it.
		penReaderView.context.startActivity(new Intent(penReaderView.context, PenReaderSettings.class));
	}
}
