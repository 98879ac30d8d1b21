/*
 * Shows text in a bundled Lyon Text font chosen from the layout's textStyle attribute. Every
 * constructor calls applyTypeface after the superclass constructor, so the font chosen here
 * replaces any typeface the attributes set.
 */
package com.torvibex.container.games;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontForGames_Lyon extends TextView {

	public CustomFontForGames_Lyon(Context context) {
		super(context);
		applyTypeface(context, null);
	}

	public CustomFontForGames_Lyon(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface(context, attrs);
	}

	public CustomFontForGames_Lyon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface(context, attrs);
	}

	public final void applyTypeface(Context context, AttributeSet attrs){
		// A null attribute set gives 0. Bold (1) maps to Semibold, italic (2) to RegularItalic,
		// and anything else, including bold|italic (3), maps to Regular.
		int typeface = attrs == null ? 0 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0);
		Typeface tf;
		switch (typeface){
			case 1: {
				tf = Typeface.createFromAsset(context.getAssets(),
						"fonts/LyonTextApp-Semibold.ttf");
				break;
			}
			case 2:{
				tf = Typeface.createFromAsset(context.getAssets(),
						"fonts/LyonTextApp-RegularItalic.ttf");
				break;
			}
			default: {
				tf = Typeface.createFromAsset(context.getAssets(),
						"fonts/LyonTextApp-Regular.ttf");
				break;
			}
		}

		this.setTypeface(tf);
	}
}
