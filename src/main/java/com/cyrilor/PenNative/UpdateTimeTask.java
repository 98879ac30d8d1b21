package com.cyrilor.PenNative;

import java.util.TimerTask;

/**
 * The commit timer's task: once no stroke is being drawn, the strokes drawn so far are committed
 * and recognized; while one is, it waits for the timer's next tick.
 */
public final class UpdateTimeTask extends TimerTask
{

    public DrawInputViewBase inputView;

    public UpdateTimeTask(DrawInputViewBase inputView)
    {
        this.inputView = inputView;
    }

    @Override
    public final void run()
    {
        synchronized(inputView.lockStrokes)
        {
            if(inputView.waitingRecognition)
                return;
            inputView.commitTimer.cancel();
            inputView.committed = true;
        }
        inputView.recognize();
    }
}
