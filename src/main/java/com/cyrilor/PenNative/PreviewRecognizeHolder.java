/*
 * Keeps the strokes written so far, starts a background recognition for each new stroke, and draws
 * a deskewed, scaled copy of them into an offscreen bitmap held by the nested PreviewView.
 * addStroke appends a stroke, zeroes the per-stroke corrections and starts a StrokeRecognizeTask,
 * which asks the native side for offsets, slopes and baselines and then calls DrawPreview. The
 * strokes list, the corrections and the bitmap canvas are shared between the UI thread and worker
 * threads and are guarded by strokesLock. setEnabled(true) has to come before any stroke is
 * accepted. DrawPreview draws nothing until the view's first onDraw has set up its paint, pixel
 * margins and bitmap.
 */
package com.cyrilor.PenNative;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.View;

import java.util.ArrayList;

public class PreviewRecognizeHolder
{

    /**
     * Per-stroke shifts addx/addy and slopes tg, plus baselines, filled by the native side or
     * zeroed by addStroke; DrawPreview reads them by stroke index alongside strokes.
     */
    public PreviewCorrections corrections;
    public DrawInputViewBase inputView;
    public Object recognizeLock;
    /**
     * Checked by StrokeRecognizeTask under recognizeLock, where true makes the task return at
     * once; addStroke resets it to false before starting a task.
     */
    public boolean busy;
    /**
     * StrokeRecognizeTask takes this lock while already holding recognizeLock, so code needing
     * both must take them in that order.
     */
    public Object strokesLock;
    /**
     * Each element is an ArrayList of DrawInputViewBase.point, one list per stroke, oldest first.
     */
    public ArrayList strokes;
    public RecognizeParameters recognizeParams;
    /**
     * The Dp margins are converted to the pixel fields in the first onDraw; until then the pixel
     * fields hold the same numbers taken as pixels.
     */
    public float topMarginDp;
    public float topMargin;
    public float bottomMarginDp;
    public float bottomMargin;
    public float leftMarginDp;
    public float leftMargin;
    /**
     * Refreshed from inputView on every DrawPreview and added to the drawn x only when internal is
     * true.
     */
    public float offsetX;
    public boolean internal;
    /**
     * Pause in dropFirstStrokes between showing the strokes about to be dropped and blanking the
     * preview.
     */
    public int delayMillis;
    public int strokeWidth;
    public int strokeColor;
    public PreviewView previewView;
    /**
     * Set after a preview is drawn; the next onDraw clears it and calls inputView.onPreviewDrawn
     * once.
     */
    public boolean needsRedraw;
    /**
     * While false, addStroke ignores strokes and the clearing methods empty the list without
     * touching the preview.
     */
    public boolean enabled = false;

    public PreviewRecognizeHolder(DrawInputViewBase inputView) {
        internal = false;
        strokeWidth = 1; strokeColor = 0xff000000; corrections = new PreviewCorrections();
        strokes = new ArrayList();
        strokesLock = new Object();
        recognizeLock = new Object();
        delayMillis = 300;
        offsetX = 0.0F;
        topMarginDp = 3F;
        bottomMarginDp = 3F;
        topMargin = 3F;
        bottomMargin = 3F;
        leftMarginDp = 10F;
        leftMargin = 10F;
        recognizeParams = new RecognizeParameters();
        busy = false;
        needsRedraw = false;
        previewView = null;
        this.inputView = inputView;
        // Created last because it takes its context from inputView, which must already be
        // assigned.
        previewView = new PreviewView(this, this.inputView.getContext());
    }

    public final void clearStrokes()
    {
        synchronized(strokesLock)
        {
            strokes.clear();
        }
        if(!enabled)
        {
            return;
        } else
        {
            // A count of 0 makes DrawPreview only wipe the bitmap, leaving a blank preview.
            PreviewView.DrawPreview(previewView, 0);
            needsRedraw = true;
            return;
        }
    }

    /**
     * Shows the first i strokes for delayMillis, then removes them and blanks the preview; the
     * sleep blocks the calling thread. With 5 strokes and i = 2, strokes 0 and 1 are drawn, then
     * removed, leaving 3; with i of 5 or more, all are cleared.
     */
    public final void dropFirstStrokes(int i)
    {
        // When disabled, every stroke is dropped, not just the first i.
        if(!enabled)
        {
            synchronized(strokesLock)
            {
                strokes.clear();
            }
            return;
        }
        synchronized(strokesLock)
        {
            // Baselines are marked defined before the native refresh, so DrawPreview uses the
            // returned baselines instead of the bounding box.
            corrections.baselines_undefined = false;
            NativeFunctionsHolder.GetPreviewStrokesParameters(corrections, (short)0);
        }
        inputView.preparePreview();
        PreviewView.DrawPreview(previewView, i);
        try
        {
            Thread.sleep(delayMillis);
        }
        catch(InterruptedException e)
        {
            // An interrupt only cuts the pause short; the strokes are still removed.
            e.printStackTrace();
        }
        synchronized(strokesLock)
        {
            if(strokes.size() > i)
            {
                for(int j = 0; j < i; j++)
                {
                    strokes.remove(0);
                }

            } else
            {
                strokes.clear();
            }
        }
        PreviewView.DrawPreview(previewView, 0);
        needsRedraw = true;
    }

    /**
     * Each call starts its own thread running StrokeRecognizeTask; these threads run one at a time
     * because the task holds recognizeLock.
     */
    public final void addStroke(ArrayList stroke)
    {
        if(!enabled)
            return;
        synchronized(strokesLock)
        {
            strokes.add(stroke);
        }
        if(!enabled)
        {
            synchronized(strokesLock)
            {
                strokes.clear();
            }
            return;
        }
        busy = false;
        inputView.preparePreview();
        synchronized(strokesLock)
        {
            strokes.size();
            // Zeroed arrays sized to the new stroke count mean no shift and slope 0, so a preview
            // drawn before native results arrive shows the strokes as written, with the bounding
            // box as baselines.
            corrections.addx = new int[strokes.size()];
            corrections.addy = new int[strokes.size()];
            corrections.tg = new float[strokes.size()];
            corrections.baselines_undefined = true;
        }
        // Any recognition still running is stopped before the parameters are refilled and the new
        // task starts.
        stopRecognition();
        inputView.fillParameters(recognizeParams);
        (new Thread(new StrokeRecognizeTask(this))).start();
    }

    public final void setEnabled(boolean enable)
    {
        if(enable)
        {
            // Enabling initialises the native side on every call with true.
            NativeFunctionsHolder.crInit(null, null, 0L, 0L, null, null, (short)1);
        }
        // Runs before enabled changes, so on disabling the stop is still sent, while enabling from
        // a disabled state sends nothing.
        stopRecognition();
        enabled = enable;
    }

    public final void stopRecognition()
    {
        if(enabled)
        {
            NativeFunctionsHolder.crStopRecognition((short)1);
            return;
        } else
        {
            return;
        }
    }

    /**
     * Keeps the preview in its own bitmap so DrawPreview can draw from worker threads while onDraw
     * only copies the bitmap to the screen.
     */
    public static class PreviewView extends View
    {

        public PreviewRecognizeHolder holder;
        /**
         * Set by the first onDraw; until then paint, bitmap and canvas may be null and DrawPreview
         * returns at once.
         */
        public boolean initialized;
        public Paint paint;
        public Bitmap bitmap;
        public Canvas canvas;

        public PreviewView(PreviewRecognizeHolder holder, Context context)
        {
            super(context);
            bitmap = null;
            canvas = null;
            initialized = false;
            this.holder = holder;
            // This is View.setEnabled, not the holder's method.
            setEnabled(false);
        }

        // Redraws the first count strokes, deskewed and scaled to fit between the margins.
        public static void DrawPreview(PreviewView view, int count)
        {
            if(!view.initialized)
                return;
            // Refreshed here so a change in the input view's offset takes effect on the next
            // preview.
            view.holder.offsetX = view.holder.inputView.getPreviewOffsetX();
            synchronized(view.holder.strokesLock)
            {
                // Mode.CLEAR wipes the bitmap to transparent first, so even the paths that draw
                // nothing leave it empty.
                view.canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
                view.paint.setColor(view.holder.strokeColor);
                Path path = new Path();
                // A negative count or one past the list means all strokes; count -1 with 4 strokes
                // becomes 4.
                if(view.holder.strokes.size() < count || count < 0)
                    count = view.holder.strokes.size();
                if(count == 0 || view.holder.corrections.addx == null)
                {
                    view.postInvalidate();
                    return;
                }
                // Clamped again so indexing addx, addy and tg stays within the correction arrays.
                if(view.holder.corrections.addx.length < count)
                    count = view.holder.corrections.addx.length;
                int height = view.getHeight();
                int width = view.getWidth();
                // Returns without posting an invalidate when the view leaves no room between the
                // margins.
                if((float)height <= view.holder.topMargin + view.holder.bottomMargin || width <= 0)
                    return;

                // First pass: bounding box of the corrected strokes and the baselines
                float strokeLeft[] = new float[count];
                // top and left start at a large sentinel, bottom and right at 0, so corrected
                // points replace them as the box grows.
                float top = 1000000F;
                float left = 1000000F;
                float bottom = 0.0F;
                float right = 0.0F;
                float upperLine = 0.0F;
                float lowerLine = 0.0F;
                for(int s = 0; s < count; s++)
                {
                    int pointCount = ((ArrayList)view.holder.strokes.get(s)).size();
                    int dx = view.holder.corrections.addx[s];
                    int dy = view.holder.corrections.addy[s];
                    float slope = view.holder.corrections.tg[s];
                    float cos = (float)(1.0D / Math.sqrt(slope * slope + 1.0F));
                    // minX is this stroke's leftmost shifted x; the deskew below measures
                    // distances from it.
                    float minX = 0.0F;
                    for(int p = 0; p < pointCount; p++)
                    {
                        float x = ((DrawInputViewBase.point)((ArrayList)view.holder.strokes.get(s)).get(p)).x + dx;
                        if(p == 0 || x < minX)
                            minX = x;
                    }

                    for(int p = 0; p < pointCount; p++)
                    {
                        float x = ((DrawInputViewBase.point)((ArrayList)view.holder.strokes.get(s)).get(p)).x + dx;
                        float y = ((DrawInputViewBase.point)((ArrayList)view.holder.strokes.get(s)).get(p)).y;
                        // Each point is stretched and sheared about minX: slope 0.75 gives cos
                        // 0.8, so a point 40 right of minX moves 10 further right and 30 up, on
                        // top of the shift dy.
                        float correctedX = x + (cos > 0.0F ? (x - minX) * (1.0F / cos - 1.0F) : 0.0F);
                        float correctedY = y + dy + -(x - minX) * slope;
                        if(correctedX < left)
                            left = correctedX;
                        if(correctedX > right)
                            right = correctedX;
                        if(correctedY < top)
                            top = correctedY;
                        if(correctedY > bottom)
                            bottom = correctedY;
                    }

                    if(s == 0)
                    {
                        // Baselines come from the first stroke only; blyd and blyp are offsets
                        // from its top, since at this point top covers stroke 0 alone.
                        lowerLine = view.holder.corrections.blyd + top;
                        upperLine = view.holder.corrections.blyp + top;
                    }
                    strokeLeft[s] = minX;
                }

                // Without baselines the whole box is the middle zone, so the upper and lower zones
                // are empty.
                if(view.holder.corrections.baselines_undefined)
                {
                    upperLine = top;
                    lowerLine = bottom;
                }
                float textHeight = bottom - top;
                float textWidth = right - left;
                // A box with no width and no height, such as a single point, is not drawn; the
                // view is only invalidated.
                if(!(textHeight < 0.0F) && !(textWidth < 0.0F) && (textHeight != 0.0F || textWidth != 0.0F))
                {
                    float available = (float)height - view.holder.topMargin - view.holder.bottomMargin;
                    float upperPart = upperLine - top;
                    float largestPart = bottom - lowerLine;
                    float middlePart = lowerLine - upperLine;
                    // largestPart ends as the tallest of the upper, middle and lower zones.
                    if(!(largestPart > upperPart))
                        largestPart = upperPart;
                    if(middlePart > largestPart)
                        largestPart = middlePart;
                    float scale;
                    // The tallest zone must fit in a third of the available height, and strokes
                    // are shrunk but never enlarged: height 60 with margins 3 and 3 leaves 54, and
                    // a tallest zone of 36 gives scale 54 / 108 = 0.5.
                    if(largestPart < available / 3F)
                        scale = 1.0F;
                    else
                        scale = available / (largestPart * 3F);
                    // Puts the lower baseline two thirds down the available height: with upper 10,
                    // middle 36 and scale 0.5, shiftY = 36 - 23 = 13, so lowerLine is drawn at 3 +
                    // 23 + 13 = 39.
                    float shiftY = available * 2.0F / 3.0F - (upperPart + middlePart) * scale;

                    // Second pass: draw every stroke with the computed scale
                    for(int s = 0; s < count; s++)
                    {
                        int dx = view.holder.corrections.addx[s];
                        int dy = view.holder.corrections.addy[s];
                        float slope = view.holder.corrections.tg[s];
                        float cos = (float)(1.0D / Math.sqrt(slope * slope + 1.0F));
                        int pointCount = ((ArrayList)view.holder.strokes.get(s)).size();
                        for(int p = 0; p < pointCount; p++)
                        {
                            float pointX = ((DrawInputViewBase.point)((ArrayList)view.holder.strokes.get(s)).get(p)).x;
                            float pointY = ((DrawInputViewBase.point)((ArrayList)view.holder.strokes.get(s)).get(p)).y;
                            float stretch;
                            if(cos > 0.0F)
                            {
                                // Same stretch as the first pass, recomputed per point from the
                                // stroke's stored left edge.
                                stretch = (dx + pointX - strokeLeft[s]) * (1.0F / cos - 1.0F);
                            } else
                            {
                                stretch = 0.0F;
                            }
                            float x = pointX + dx;
                            float shear = -(x - strokeLeft[s]) * slope;
                            // The box origin maps to the margins after scaling, with shiftY added
                            // to y.
                            float drawX = (x + stretch - left) * scale + view.holder.leftMargin;
                            float drawY = (pointY + dy + shear - top) * scale + view.holder.topMargin + shiftY;
                            if(view.holder.internal)
                                drawX += view.holder.offsetX;
                            // moveTo followed by lineTo on the first point gives even a one-point
                            // stroke a segment in the path.
                            if(p == 0)
                                path.moveTo(drawX, drawY);
                            path.lineTo(drawX, drawY);
                        }
                        view.canvas.drawPath(path, view.paint);
                        // Reset after each stroke so consecutive strokes are not joined by a line.
                        path.reset();
                    }
                    // postInvalidate is used because DrawPreview is also called from worker
                    // threads.
                    view.postInvalidate();
                    return;
                }
                view.postInvalidate();
            }
        }

        @Override
        public void onDraw(Canvas screenCanvas)
        {
            super.onDraw(screenCanvas);
            if(!initialized)
            {
                // The first call builds the paint and converts the dp margins to pixels.
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setColor(holder.strokeColor);
                paint.setStyle(android.graphics.Paint.Style.STROKE);
                paint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
                paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
                paint.setStrokeWidth(holder.strokeWidth);
                float f = getResources().getDisplayMetrics().density;
                // Density outside 0.75 to 1.5 counts as 1, so at density 3 the margins stay 3, 3
                // and 10 pixels.
                if(f < 0.75D || f > 1.5D)
                    f = 1.0F;
                holder.topMargin = holder.topMarginDp * f;
                holder.bottomMargin = holder.bottomMarginDp * f;
                holder.leftMargin = holder.leftMarginDp * f;
                synchronized(holder.strokesLock)
                {
                    // With no size yet, the bitmap is left to onSizeChanged.
                    if(getWidth() > 0 && getHeight() > 0)
                    {
                        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(bitmap);
                    }
                }
                initialized = true;
            }
            screenCanvas.drawColor(0xffffff);
            // Colour and width are reapplied on each draw so changes to the holder's fields take
            // effect.
            paint.setColor(holder.strokeColor);
            paint.setStrokeWidth(holder.strokeWidth);
            synchronized(holder.strokesLock)
            {
                screenCanvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
            }
            // onPreviewDrawn fires once per flagged preview, after the bitmap holding it has been
            // copied to the screen.
            if(holder.needsRedraw)
            {
                holder.needsRedraw = false;
                holder.inputView.onPreviewDrawn();
            }
            return;
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            super.onSizeChanged(w, h, oldw, oldh);
            // Zero sizes keep the current bitmap.
            if(w <= 0 || h <= 0)
                return;
            // Swapped under strokesLock so DrawPreview on another thread never draws into a canvas
            // while it is replaced.
            synchronized(holder.strokesLock)
            {
                Bitmap newBitmap = Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(newBitmap);
                canvas = newCanvas;
                // Keep what was already drawn
                if(bitmap != null && oldw > 0 && oldh > 0)
                    newCanvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
                bitmap = newBitmap;
            }
            return;
        }
    }
}
