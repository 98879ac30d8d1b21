/*
 * Timer task that cancels the input view's recognitionTimer, checks its flags under lockStrokes
 * and, when allowed, runs recognize() with autoRecognize cleared, then schedules a repaint.
 */
package com.cyrilor.PenNative;

import android.os.SystemClock;

import java.util.TimerTask;

public final class RecognizeTimerTask extends TimerTask
{

    public DrawInputViewBase inputView;

    public RecognizeTimerTask(DrawInputViewBase inputView)
    {
        this.inputView = inputView;
    }

    @Override
    public final void run()
    {
        inputView.recognitionTimer.cancel();
        SystemClock.elapsedRealtime();
        boolean flag = true;
        synchronized(inputView.lockStrokes)
        {
            // Recognition runs only when neither waitingRecognition nor committed is set;
            // otherwise the task returns.
            if(!inputView.waitingRecognition && !inputView.committed)
            {
                inputView.cancelled = true;
                flag = false;
            }
        }
        // cancelled is reset on every run, whether or not recognition follows.
        inputView.cancelled = false;
        if(flag)
            return;
        inputView.autoRecognize = false;
        inputView.recognize();
        // postInvalidate, since this runs on the timer's thread, not the UI thread.
        inputView.postInvalidate();
    }
}
