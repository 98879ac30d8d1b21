package com.application.PenReaderInApp;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pen colour: picked on a colour wheel, stored as an int when OK is pressed.
 */
public class ColorPickPreferenceDialog extends DialogPreference {
	public ColorWheelView wheel;

	public ColorPickPreferenceDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View onCreateDialogView() {
		wheel = new ColorWheelView(this, getContext(), getPersistedInt(Color.BLUE));
		return wheel;
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult && callChangeListener(wheel.selectedColor)) {
			persistInt(wheel.selectedColor);
		}
	}
}
