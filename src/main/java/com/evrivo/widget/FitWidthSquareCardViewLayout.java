/*
 * A CardView that is always as tall as it is wide, because onMeasure passes the width spec for
 * both dimensions. Both constructors add a translucent overlay shown only in the selected or
 * pressed state. They also apply a card style whose elevation and corner radius both come from the
 * inside_category_pad dimension. Parent state is duplicated, so a pressed or selected parent also
 * lights the overlay.
 */
package com.evrivo.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import app.common.util.ResourceUtils;

import org.torrinex.dictionaries.R;

public class FitWidthSquareCardViewLayout extends CardView {

    public FitWidthSquareCardViewLayout(Context context) {
        super(context);
        applyForeground();
        applyCardStyle();
    }

    public FitWidthSquareCardViewLayout(Context context, AttributeSet attrs) {
        // Passes the CardView default style attribute so theme card styling applies before the
        // overrides below.
        super(context, attrs, androidx.cardview.R.attr.cardViewStyle);
        applyForeground();
        applyCardStyle();
    }

    public final void applyForeground() {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[] {android.R.attr.state_selected},
                new ColorDrawable(getResources().getColor(R.color.item_foreground_color)));
        stateDrawable.addState(new int[] {android.R.attr.state_pressed},
                new ColorDrawable(getResources().getColor(R.color.item_foreground_color)));
        // 102 of 255 is 40% opacity for both state colours. No default state is added, so no
        // overlay shows otherwise.
        stateDrawable.setAlpha(102);
        setForeground(stateDrawable);
    }

    public final void applyCardStyle() {
        float mainSpace = getContext().getResources()
                .getDimensionPixelSize(ResourceUtils.getDimenId("inside_category_pad"));
        setCardElevation(mainSpace);
        setRadius(mainSpace);
        setUseCompatPadding(true);
        setPreventCornerOverlap(false);
        setContentPadding(0, 0, 0, 0);
        setDuplicateParentStateEnabled(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Using the width spec for height makes the card square: an exact width of 300 px measures
        // as 300 by 300, whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
