/*
 * Draws one line of text centred in the drawable's bounds, white by default, at a size given in sp
 * and converted with the application's display metrics. The intrinsic size is the paint's measured
 * text width and its ascent-to-descent height. Alpha and colour filter go straight to the shared
 * paint, and the opacity is reported as translucent.
 */
package app.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.torvibex.dictionary.LaunchApplication;

/**
 * A short text drawn as a drawable, centred in its bounds, at a text size in sp; its paint is open
 * for the caller's colour and alpha.
 */
public class TextDrawable extends Drawable {

    public final String text;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawable(String text, float textSizeSp) {
        this.text = text;
        paint.setColor(android.graphics.Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                LaunchApplication.instance.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // ascent is negative, so half of descent plus ascent is how far the text's middle sits
        // above the baseline; with ascent -30 and descent 10 the baseline is the centre plus 10,
        // and the glyphs span the centre minus 20 to plus 20.
        final float baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // rounding up keeps the reported width at least the measured width of the text.
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) Math.ceil(paint.descent() - paint.ascent());
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
