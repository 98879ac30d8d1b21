/*
 * Preference dialog for choosing a pen width from 0 to max (29) with a seek bar and a live
 * PenWidthPreview. The working value lives in progress: onSetInitialValue loads it,
 * onCreateDialogView builds the views and re-reads the persisted value, and touch drags change it.
 * Only the positive button persists it and notifies the change listener, so cancelling leaves the
 * stored width untouched.
 */
package com.application.PenReaderInApp;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class PenWidthPreferenceDialog extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    public PenWidthPreview preview;
    public SeekBar seekBar;
    public int progress = 0;
    public Context context;
    public int max;
    public int defaultProgressKey;

    public PenWidthPreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Fallback width used when nothing has been persisted yet.
        defaultProgressKey = 11;
        max = 29;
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

        //-- draw preview
        preview = new PenWidthPreview(this, context);
        // Preview height in pixels is max + 12, i.e. 41 for the default max.
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, max + 12);

        layout.addView(preview, params);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (shouldPersist()) {
            // Re-reading here drops an earlier cancelled drag, since progress may still hold that
            // unsaved value.
            progress = getPersistedInt(defaultProgressKey);
        }
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        preview.setWidth(progress);

        return layout;
    }

    public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
        preview.setWidth(newValue);
        // The preview follows every change, including programmatic ones, but progress only takes
        // user drags; setProgress assigns it directly.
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
