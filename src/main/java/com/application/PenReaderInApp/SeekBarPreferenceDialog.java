/*
 * Preference dialog that edits an integer from 0 to max (100) with a seek bar and shows it above
 * the bar as a scaled number with a unit suffix. The displayed value is progress * 3 / 100, so the
 * full range maps to 0.0 through 3.0. progress is loaded in onSetInitialValue, refreshed from
 * storage when the dialog view is built, and changed by user drags. It is persisted and reported
 * to the change listener only when the positive button is pressed.
 */
package com.application.PenReaderInApp;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Objects;

public class SeekBarPreferenceDialog extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    public SeekBar seekBar;
    public int progress = 0;
    public Context context;
    public int max;
    public int defaultProgressKey;
    public TextView mSplashText;
    public String suffix;

    public SeekBarPreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Default suffix; it is replaced by the string resource named in the name_seconds
        // attribute when one is given.
        suffix = "s";

        Objects.toString(getTitle());
        //-- optional suffix string resource for the displayed value
        for(int i=0;i<attrs.getAttributeCount();i++) {
            // Only the first name_seconds attribute is examined, and a zero resource id keeps the
            // default suffix.
            if(attrs.getAttributeName(i).equalsIgnoreCase("name_seconds")) {
                int titleID = attrs.getAttributeResourceValue(i,0);
                if(titleID != 0){
                    suffix = context.getResources().getString(titleID);
                }
                break;
            }
        }

        // Fallback when nothing is persisted; 10 displays as 0.3 followed by the suffix, e.g.
        // 0.3s.
        defaultProgressKey = 10;
        max = 100;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // OK Button
        if(which == DialogInterface.BUTTON_POSITIVE) {
            if (shouldPersist()) {
                persistInt(progress);
            }
            callChangeListener(new Integer(progress));
        }
    }

    @Override
    public View onCreateDialogView() {
        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6, 6, 6, 6);
       
        //-- draw text
        mSplashText = new TextView(context);
        mSplashText.setGravity(Gravity.CENTER_HORIZONTAL);
        mSplashText.setTextSize(32);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(mSplashText, params);
    
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
 
        if (shouldPersist()) {
            progress = getPersistedInt(defaultProgressKey);
        }
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        // Example: progress 50 gives 150.0 / 100 = 1.5, shown as 1.5s with the default suffix.
        String t = String.valueOf(((float) progress * 3.0f) / 100);
        mSplashText.setText(suffix == null ? t : t.concat(suffix));
        
        return layout;
    }

    public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
        String t = String.valueOf(((float) newValue * 3.0f) / 100);
        mSplashText.setText(suffix == null ? t : t.concat(suffix));
        // The text follows every change, but progress only takes user drags, since setProgress
        // assigns it itself.
        if (fromTouch) {
            progress = newValue;
        }
    }

    public void onStartTrackingTouch(SeekBar seek) {
    }

    public void onStopTrackingTouch(SeekBar seek) {
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);
        if (restore) {
            progress = shouldPersist() ? getPersistedInt(defaultProgressKey) : 0;
        }
        else {
            // On this path defaultValue must be an Integer.
            progress = (Integer)defaultValue;
        }
    }

    @Override
    public void onBindDialogView(View v) {
        super.onBindDialogView(v);
        // seekBar already exists here because DialogPreference creates the dialog view before
        // binding it.
        seekBar.setMax(max);
        seekBar.setProgress(progress);
    }

}
