/*
 * Animates the trajectory of owner.trajectoryView: each message with what 1111 advances it under
 * owner.lock. When advance reports the end, it rewinds to drawState 1 and drawStep 0, then
 * requests a redraw.
 */
package com.cyrilor.PenRSettingsViews;

import android.os.Handler;
import android.os.Message;

public final class VariantsMessageHandler extends Handler
{
    public CBVariantsViewHandler owner;

    public VariantsMessageHandler(CBVariantsViewHandler oHandler)
    {
        // The no-argument Handler constructor binds to the looper of the thread that creates the
        // owner.
        super();
        this.owner = oHandler;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (msg.what == 1111 && (this.owner.trajectoryView != null))
        {
            synchronized (this.owner.lock)
            {
                if (this.owner.trajectoryView.advance(false) == false)
                {
                    this.owner.trajectoryView.drawState = 1;
                    this.owner.trajectoryView.drawStep = 0;
                }
                // postInvalidate also works from a thread other than the view's own.
                this.owner.trajectoryView.postInvalidate();
            }
        }
        super.handleMessage(msg);
    }
}
