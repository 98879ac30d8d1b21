/*
 * Draws a circular color picker: a ring filled with a sweep gradient through seven colors, and a
 * filled center disc that shows the current choice. Touch handling turns a touch point into an
 * angle around the view's middle and maps that angle to a fraction of a full turn. It then
 * interpolates between neighbouring gradient colors to update both the center paint and
 * selectedColor. Drawing, measuring and hit-testing all use the same fixed geometry, a 200 by 200
 * unit square scaled by density, so the three must be changed together.
 */
package com.application.PenReaderInApp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ViewConstructor")
public final class ColorWheelView extends View {

    public final int[] colors;
    public Paint centerPaint;
    public Paint ringPaint;
    public boolean pressed;
    public boolean inCenter;

    public float density = 1.0f;
    public int selectedColor;

    public ColorWheelView(ColorPickPreferenceDialog dialog, Context context, int initColor) {
        super(context);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Densities outside 0.75 to 1.5 fall back to 1.0, so on such screens the wheel keeps its
        // unscaled 200 pixel size.
        density = metrics.density;
        if (density < 0.75 || density > 1.5) {
            density = 1.0f;
        }
        // The first and last entries are equal, so the gradient wraps around without a seam where
        // the sweep starts and ends.
        colors = new int[]{
            -65536,
            -65281,
            -16776961,
            -16711681,
            -16711936,
            -256,
            -65536
        };
        // The gradient is centred at the origin, and onDraw translates the canvas to the view's
        // middle, so the sweep starts from the same point used for the angle in onTouchEvent.
        Shader shader = new SweepGradient(0.0f, 0.0f, colors, null);
        ringPaint = new Paint(1);
        ringPaint.setShader(shader);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(32.0f * density);
        centerPaint = new Paint(1);
        centerPaint.setColor(initColor);
        selectedColor = initColor;
        centerPaint.setStrokeWidth(density * 5);
    }

    /**
     * Rounds to the nearest int; e.g. a=255, b=0, x=0.5 gives 255 + round(-127.5) = 255 - 127 =
     * 128.
     */
    public static int lerp(int a, int b, float x) {
        return a + Math.round(x * (b - a));
    }

    private int interpolateColor(int colors[], float unit) {
        if (unit <= 0.0f) {
            return colors[0];
        }
        if (unit >= 1.0f) {
            return colors[colors.length - 1];
        }
        // Spreads unit over the n-1 gaps between colors. With seven colors, unit 0.25 gives len
        // 1.5, so i=1 and the result is halfway between colors[1] and colors[2], with each ARGB
        // channel interpolated separately.
        float len = unit * (colors.length - 1);
        int i = (int)len;
        unit = len - i;
        int c0 = colors[i];
        int c1 = colors[i + 1];
        return Color.argb(lerp(Color.alpha(c0), Color.alpha(c1), unit), lerp(Color.red(c0), Color.red(c1), unit), lerp(Color.green(c0), Color.green(c1), unit), lerp(Color.blue(c0), Color.blue(c1), unit));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The radius keeps the stroke's outer edge 6 units inside the half-size; at density 1 with
        // a 32 stroke, radius = 100 - 16 - 6 = 78.
        float radius = (100.0f - ringPaint.getStrokeWidth() * 0.5f - 6.0f) * density;
        canvas.translate(density * 100.0f, density * 100.0f);
        canvas.drawOval(new RectF(-radius, -radius, radius, radius), ringPaint);
        float r = density * 32.0f;
        canvas.drawCircle(0.0f, 0.0f, r, centerPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always requests the fixed square that onDraw and
        // onTouchEvent assume.
        int measured_width = (int)(density * 100.0f * 2.0f);
        int measured_height = (int)(density * 100.0f * 2.0f);
        setMeasuredDimension(measured_width, measured_height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - density * 100.0f;
        float y = event.getY() - density * 100.0f;
        // Coordinates are made relative to the wheel centre. A touch within the 32 unit disc
        // radius counts as center; any point outside it, even beyond the ring, selects a color by
        // angle.
        boolean inCenter = Math.sqrt((double)(x * x + y * y)) <= density * 32.0f;
        switch (event.getAction()) {
        // Actions 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        case 0:
            pressed = inCenter;
            if (inCenter) {
                this.inCenter = true;
            } else {
                // pick the color under the touch point on the ring
                float unit = (float)Math.atan2(y, x) / 6.283185f;
                // atan2 returns -pi..pi, so unit falls in -0.5..0.5 and negatives get 1 added to
                // land in 0..1; e.g. straight up (negative screen y) gives -0.25, then 0.75.
                if (unit < 0.0f) {
                    unit +=1.0f;
                }
                centerPaint.setColor(interpolateColor(colors, unit));
                selectedColor = interpolateColor(colors, unit);
            }
            invalidate();
            break;
        case 1:
            if (pressed) {
                pressed = false;
                invalidate();
            }
            break;
        case 2:
            if (pressed) {
                // While a press that began in the center moves, a redraw happens only when the
                // touch crosses the disc edge; otherwise the event is consumed without
                // invalidating.
                if (this.inCenter != inCenter) {
                    this.inCenter = inCenter;
                } else {
                    return true;
                }
            }
            else {
                // A drag that began outside the center keeps re-picking the color by angle on
                // every move.
                float unit = (float)Math.atan2(y, x) / 6.283185f;
                if (unit < 0.0f) {
                    unit +=1.0f;
                }
                centerPaint.setColor(interpolateColor(colors, unit));
                selectedColor = interpolateColor(colors, unit);
            }
            invalidate();
            break;
        }
        return true;
    }
}
