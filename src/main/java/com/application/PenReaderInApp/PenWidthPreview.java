package com.application.PenReaderInApp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * A line across the pen width dialog, as wide as the pen would write (the seek bar's value plus
 * one) in the pen's colour.
 */
public class PenWidthPreview extends View {
	public PenWidthPreferenceDialog dialog;
	public int width = 1;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PenWidthPreview(PenWidthPreferenceDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(PreferenceManager.getDefaultSharedPreferences(context).getInt("pen_color_picker", Color.BLUE));
	}

	public void setWidth(int progress) {
		width = progress + 1;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStrokeWidth(width);
		float y = getHeight() / 2f;
		canvas.drawLine(width, y, getWidth() - width, y, paint);
	}
}
