/*
 * Handles messages posted for a PenReaderView on the thread whose Looper this handler uses. One
 * code triggers a direction-change notification, and two others hide or show the view's edit-text
 * cursor; the cursor change is skipped when the view has no edit text.
 */
package com.application.PenReaderInApp;

import android.os.Handler;
import android.os.Message;

public final class CursorVisibilityHandler extends Handler {
	public PenReaderView penReaderView;
	
	public CursorVisibilityHandler(PenReaderView penReaderView){
		this.penReaderView = penReaderView;
	}
	
	@Override
	public final void handleMessage(Message msg) {
	    switch (msg.what) {
	    case 1111: {
    		PenReaderView.notifyDirectionChanged(penReaderView);
	    	break;
	    }
	    	
	    //-- hide cursor
	    case 2222: {
	    	if (PenReaderView.getEditTextOf(penReaderView) != null) {
	            PenReaderView.getEditTextOf(penReaderView).setCursorVisible(false);
	    	}
	    	break;
	    }
	    
	    //-- show cursor
	    case 2223: {
	    	if (PenReaderView.getEditTextOf(penReaderView) != null) {
	    		PenReaderView.getEditTextOf(penReaderView).setCursorVisible(true);
	    	}
	    	break;
	    }
	    }
	    super.handleMessage(msg);
	}
}
