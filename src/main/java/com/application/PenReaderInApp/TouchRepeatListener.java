package com.application.PenReaderInApp;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that starts a PenReaderView's runnable on touch-down and cancels it on touch-up
 * through the view's messageHandler, holding the view's lock around each change.
 */
public final class TouchRepeatListener implements View.OnTouchListener {
	public PenReaderView penReaderView;
	
	public TouchRepeatListener(PenReaderView penReaderView){
		this.penReaderView = penReaderView;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN: {
	    	//-- (re)post the runnable
	    	synchronized(PenReaderView.getLock(penReaderView)) {
	    		// Removing before posting leaves at most one pending copy of the runnable when
	    		// presses repeat.
	    		penReaderView.messageHandler.removeCallbacks(PenReaderView.getRunnableOf(penReaderView));
	    		penReaderView.messageHandler.post(PenReaderView.getRunnableOf(penReaderView));
	    	}
	        break;
	    }
	    //-- remove the pending runnable
	    case MotionEvent.ACTION_UP: {
	    	synchronized(PenReaderView.getLock(penReaderView)) {
	    		penReaderView.messageHandler.removeCallbacks(PenReaderView.getRunnableOf(penReaderView));
	    	}
	       break;
	    }
		}
	    // Returning false lets the view's own touch handling still run.
	    return false;
	}
}
