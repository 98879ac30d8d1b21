/*
 * Draws one variant's trajectory scaled and centred in a framed cell, with a tinted background
 * while marked. A long click builds a non-clickable copy in drawState 1 and makes it the owner's
 * trajectoryView under the owner's lock. It also starts a timer that sends message 1111 to the
 * owner's handler every TICK_MS, and shows the copy in a dialog; dismissing the dialog cancels the
 * timer.
 */
package com.cyrilor.PenRSettingsViews;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.cyrilor.PenNative.VariantTrajectory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One written variant of the copybook's letter, drawn as the pen writes it. A click marks or
 * unmarks it as used (stopAndSave passes the marked ones on); a long click shows it being written
 * in a dialog, one point a tick.
 */
public final class VariantCell extends View implements View.OnClickListener, View.OnLongClickListener
{
    public static final int TICK_MS = 40;

    public CBVariantsViewHandler owner;
    public VariantTrajectory trajectory;
    public int row;
    public int column;
    public int variantIndex;
    /** the letter while the variant is marked, else 0 */
    public char marked;
    /** 0 drawn whole; 1 being written, up to point drawStep */
    public int drawState = 0;
    public int drawStep = 0;
    public Paint framePaint = new Paint();

    public VariantCell(CBVariantsViewHandler owner, Context context, VariantTrajectory trajectory, int row, int column, boolean clickable)
    {
        super(context);
        this.owner = owner;
        this.trajectory = trajectory;
        this.row = row;
        this.column = column;
        // Without a trajectory the cell is an empty placeholder: index -1, unmarked, and never
        // clickable.
        variantIndex = trajectory != null ? trajectory.index : -1;
        // A variant already flagged as used starts marked with the owner's current selected char.
        marked = trajectory != null && trajectory.used ? owner.selectedChar : '\0';
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(0xFF909090);
        if (clickable && trajectory != null)
        {
            setOnClickListener(this);
            setOnLongClickListener(this);
        }
    }

    /** one point further; false when the whole variant is written */
    public boolean advance(boolean restart)
    {
        if (restart)
            drawStep = 0;
        drawStep++;
        // drawStep counts the points drawn after the first. With 10 points, the call that raises
        // drawStep to 10 returns false.
        return trajectory != null && drawStep < trajectory.x.length;
    }

    @Override
    public void onClick(View v)
    {
        marked = marked == '\0' ? owner.selectedChar : '\0';
        invalidate();
    }

    @Override
    public boolean onLongClick(View v)
    {
        VariantCell writing = new VariantCell(owner, getContext(), trajectory, row, column, false);
        writing.drawState = 1;
        writing.setMinimumHeight(CBVariantsViewHandler.getCellHeight(owner));
        synchronized (CBVariantsViewHandler.getLock(owner))
        {
            owner.trajectoryView = writing;
        }
        // The owner keeps only one timer, so a timer from an earlier long click is stopped before
        // the new one replaces it.
        if (owner.refreshTimer != null)
            owner.refreshTimer.cancel();
        owner.refreshTimer = new Timer(true);
        owner.refreshTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // The task does no drawing itself; the owner's message handler decides what each
                // tick does.
                CBVariantsViewHandler.getMessageHandler(owner).sendEmptyMessage(1111);
            }
        }, TICK_MS, TICK_MS);
        owner.dialog = new AlertDialog.Builder(getContext()).setView(writing).setNegativeButton(owner.cancelResId, null).create();
        owner.dialog.setOnDismissListener(d -> owner.refreshTimer.cancel());
        owner.dialog.show();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawColor(marked != '\0' ? 0xFFCCE5FF : Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        if (trajectory == null || trajectory.x.length == 0)
            return;
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i < trajectory.x.length; i++)
        {
            minX = Math.min(minX, trajectory.x[i]);
            maxX = Math.max(maxX, trajectory.x[i]);
            minY = Math.min(minY, trajectory.y[i]);
            maxY = Math.max(maxY, trajectory.y[i]);
        }
        // Scaled to fit inside a margin of a sixth of the cell, centred.
        float margin = Math.min(getWidth(), getHeight()) / 6f;
        // Math.max(1, …) keeps a single point or a straight line from dividing by zero. Take a 120
        // by 120 cell: the margin is 20, leaving 80. A span of 40 by 20 gets scale min(80/40,
        // 80/20) = 2, so it fills 80 by 40 with left 20 and top 40.
        float scale = Math.min((getWidth() - 2 * margin) / Math.max(1, maxX - minX), (getHeight() - 2 * margin) / Math.max(1, maxY - minY));
        float left = (getWidth() - (maxX - minX) * scale) / 2;
        float top = (getHeight() - (maxY - minY) * scale) / 2;
        // While the variant is being written, drawStep + 1 points are shown, capped at the point
        // count.
        int count = drawState == 0 ? trajectory.x.length : Math.min(drawStep + 1, trajectory.x.length);
        Path path = new Path();
        for (int i = 0; i < count; i++)
        {
            float x = left + (trajectory.x[i] - minX) * scale;
            float y = top + (trajectory.y[i] - minY) * scale;
            // The first point is both moved to and lined to, so even a single point adds a
            // zero-length segment to the path.
            if (i == 0)
                path.moveTo(x, y);
            path.lineTo(x, y);
        }
        Paint paint = CBVariantsViewHandler.getStrokePaint(owner);
        // With no stroke paint from the owner, only the background and frame are drawn.
        if (paint != null)
            canvas.drawPath(path, paint);
    }
}
