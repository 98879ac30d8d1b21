/*
 * Runs on a thread started by PreviewRecognizeHolder.addStroke and does one recognition pass over
 * all strokes held so far. Holding recognizeLock keeps passes one at a time, and the stroke list
 * is copied to plain arrays under strokesLock so the native add and recognize calls run without
 * that lock. It then fetches fresh corrections, redraws the preview for the copied stroke count
 * and clears the native pane, so the next pass sends the whole list again.
 */
package com.cyrilor.PenNative;

import java.util.ArrayList;

public final class StrokeRecognizeTask
    implements Runnable
{

    public PreviewRecognizeHolder holder;

    public StrokeRecognizeTask(PreviewRecognizeHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public final void run()
    {
        synchronized(holder.recognizeLock)
        {
            // When busy is set, the pass returns without touching native state.
            if(holder.busy)
                return;
            long strokeData[][];
            int strokeCount;
            synchronized(holder.strokesLock)
            {
                strokeCount = holder.strokes.size();
                // The list may have been cleared since the task started; then nothing is sent.
                if(strokeCount == 0)
                    return;
                strokeData = new long[strokeCount][];
                for(int j = 0; j < strokeCount; j++)
                {
                    int pointCount = ((ArrayList)holder.strokes.get(j)).size();
                    // A 3-point stroke gives 8 longs: x0, y0, x1, y1, x2, y2, then the two times.
                    strokeData[j] = new long[pointCount * 2 + 2];
                    for(int k = 0; k < pointCount; k++)
                    {
                        strokeData[j][k * 2] = (long)((DrawInputViewBase.point)((ArrayList)holder.strokes.get(j)).get(k)).x;
                        strokeData[j][k * 2 + 1] = (long)((DrawInputViewBase.point)((ArrayList)holder.strokes.get(j)).get(k)).y;
                    }
                    // Coordinates are followed by the times of the first and the last point
                    strokeData[j][pointCount * 2] = ((DrawInputViewBase.point)((ArrayList)holder.strokes.get(j)).get(0)).time;
                    strokeData[j][pointCount * 2 + 1] = ((DrawInputViewBase.point)((ArrayList)holder.strokes.get(j)).get(pointCount - 1)).time;
                }
            }
            NativeFunctionsHolder.crAddStroke(strokeData, strokeCount, holder.inputView.getPaneWidth(), holder.inputView.getPaneHeight(), holder.recognizeParams.pane_content, (short)1);
            char text[] = new char[256];
            MegaGraphResult graphResult = holder.inputView.getMegaGraph();
            NativeFunctionsHolder.crRecognize(text, graphResult, holder.inputView.recognizeData, holder.inputView.getRecognizeMode(), holder.inputView.getRecognizeFlags(), holder.recognizeParams, (short)1);
            synchronized(holder.strokesLock)
            {
                // Cleared so DrawPreview uses the baselines the native call supplies.
                holder.corrections.baselines_undefined = false;
                NativeFunctionsHolder.GetPreviewStrokesParameters(holder.corrections, (short)1);
            }
            // Only the strokes that were sent are drawn, even if more were added meanwhile.
            PreviewRecognizeHolder.PreviewView.DrawPreview(holder.previewView, strokeCount);
            NativeFunctionsHolder.crClearPane((short)1);
            int correctionCount = holder.corrections.addx.length;
            return;
        }
    }
}
