package com.application.PenReaderInApp;

/**
 * Held down, the revert button deletes: one character at once, then one more every REPEAT_MS
 * until the button is released (TouchRepeatListener removes the runnable).
 */
public final class PenReaderRunnable implements Runnable {
	public static final int REPEAT_MS = 300;
	public PenReaderView penReaderView;

	public PenReaderRunnable(PenReaderView penReaderView) {
		this.penReaderView = penReaderView;
	}

	@Override
	public final void run() {
		penReaderView.clearView();
		penReaderView.deleteLastCharacter();
		synchronized (PenReaderView.getLock(penReaderView)) {
			penReaderView.messageHandler.postDelayed(this, REPEAT_MS);
		}
	}
}
