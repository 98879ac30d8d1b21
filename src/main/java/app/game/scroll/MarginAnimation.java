/*
 * Animation that moves the view held by a MarginHolder by interpolating its left and top margins.
 * The holder's start and end width fields supply the left margin and its height fields supply the
 * top margin.
 */
package app.game.scroll;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class MarginAnimation extends Animation {

    public final MarginHolder holder;

    public MarginAnimation(MarginHolder holder) {
        this.holder = holder;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) holder.view.getLayoutParams());
        // For example, start width 40, end width 120 and interpolatedTime 0.5 give a left margin
        // of 80; setLayoutParams then applies the change.
        params.leftMargin = (int) (holder.startParams.width + interpolatedTime
                * (holder.endParams.width - holder.startParams.width));
        params.topMargin = (int) (holder.startParams.height + interpolatedTime
                * (holder.endParams.height - holder.startParams.height));
        holder.view.setLayoutParams(params);
    }
}
