/*
 * A TextView cell for the letter grid that draws its letter in black at 36sp. When highlighted, it
 * also strokes a 2-pixel grey rectangle along its own bounds after the text is drawn.
 */
package com.cyrilor.PenRSettingsViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.TextView;

public final class LetterCell extends TextView
{
    public char letter;
    public int index;
    public boolean highlighted;

    /**
     * Builds an empty placeholder cell: no letter, index 0, not highlighted, default typeface.
     */
    public LetterCell(CBLettersViewHandler oHandler, Context left)
    {
        super(left);
        this.letter = '\0';
        this.index = 0;
        this.highlighted = false;
        this.setTextColor(Color.BLACK);
        this.setTextSize(36.0f);
    }

    /**
     * Every cell built this way is highlighted and so gets the border. It uses the handler's
     * typeface, so that typeface should be set before the grid is built.
     */
    public LetterCell(CBLettersViewHandler oHandler, Context left, char let, int languageIndex, boolean h)
    {
        super(left);
        this.highlighted = true;
        this.letter = let;
        this.index = languageIndex;
        this.setTypeface(oHandler.typeface);
        this.setTextColor(Color.BLACK);
        this.setTextSize(36.0f);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (this.highlighted)
        {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setPathEffect(null);
            paint.setColor(0xFF909090);
            paint.setStrokeWidth(2);
            // The path runs along the view's outer edges, so the border is redrawn at the current
            // size on every draw.
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(getWidth(), 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(0, getHeight());
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
