/*
 * Animates a view's left and top margins inside a FrameLayout. The start and end positions are
 * read from the width and height fields of two layout-parameter objects.
 */
package app.game.actions;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class ViewMarginAnimation extends Animation {
    public final View view;
    public final FrameLayout.LayoutParams startParams;
    public final FrameLayout.LayoutParams endParams;

    public ViewMarginAnimation(WordCombinatorFragment game, View view,
                               FrameLayout.LayoutParams startParams,
                               FrameLayout.LayoutParams endParams) {
        this.view = view;
        this.startParams = startParams;
        this.endParams = endParams;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // The cast requires the view's current layout params to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) view.getLayoutParams());
        // The left margin runs from startParams.width to endParams.width, and the top margin does
        // the same with the heights. For example, 0 to 200 at interpolatedTime 0.25 gives 50, and
        // the int cast truncates any fraction.
        params.leftMargin = (int) (startParams.width + interpolatedTime
                * (endParams.width - startParams.width));
        params.topMargin = (int) (startParams.height + interpolatedTime
                * (endParams.height - startParams.height));
        view.setLayoutParams(params);
    }
}
