/*
 * A LinearLayout row that implements Checkable and shows its state as an on or off radio image.
 * The image is the child iv_lang_dialog, looked up once inflation finishes. setChecked, and so
 * toggle, needs that lookup to have run first.
 */
package com.evrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.torrinex.dictionaries.R;

public class CheckableLinearLayoutWithIV extends LinearLayout implements Checkable {
    public boolean checked = false;
    public ImageView icon;

    public CheckableLinearLayoutWithIV(Context context) {
        super(context);
    }

    public CheckableLinearLayoutWithIV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Until this runs, icon is null, so setChecked on a row built without inflating children
        // would throw.
        icon = (ImageView) findViewById(R.id.iv_lang_dialog);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // A hidden icon keeps its old image; the stored state changes, but the image is not
        // refreshed if the icon is shown later.
        if (icon.getVisibility() == View.VISIBLE){
            icon.setImageResource((checked) ? R.drawable.evrivo_radio_on_default : R.drawable.evrivo_radio_off_default);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
