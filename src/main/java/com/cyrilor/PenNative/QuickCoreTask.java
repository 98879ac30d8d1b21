/*
 * Timer task that cancels the input view's quickCoreTimer and then calls the native crQuickCore.
 */
package com.cyrilor.PenNative;

import java.util.TimerTask;

public final class QuickCoreTask extends TimerTask
{

    public DrawInputViewBase inputView;

    public QuickCoreTask(DrawInputViewBase inputView)
    {
        this.inputView = inputView;
    }

    public QuickCoreTask(DrawInputViewBase inputView, byte unused)
    {
        this(inputView);
    }

    @Override
    public final void run()
    {
        // Cancelling its own timer drops any later scheduled runs.
        inputView.quickCoreTimer.cancel();
        NativeFunctionsHolder.crQuickCore();
    }
}
