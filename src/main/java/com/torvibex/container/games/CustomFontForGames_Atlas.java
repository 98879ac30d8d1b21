/*
 * Shows text in a bundled Atlas Grotesk font chosen from the layout's textStyle attribute. Each
 * constructor runs the superclass setup first and then applyTypeface, which reads the attribute,
 * loads the matching font from the app assets and sets it on the view, replacing any typeface the
 * attributes gave.
 */
package com.torvibex.container.games;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontForGames_Atlas extends TextView {

    public CustomFontForGames_Atlas(Context context) {
        super(context);
        applyTypeface(context, null);
    }

    public CustomFontForGames_Atlas(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public CustomFontForGames_Atlas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs);
    }

    public final void applyTypeface(Context context, AttributeSet attrs) {
        // A null attribute set or a missing textStyle gives 0. Bold is 1 and italic 2, so only a
        // bare bold or italic picks Black or Medium, and bold|italic (3) falls through to Regular.
        int typeface = attrs == null ? 0 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0);
        Typeface tf;
        switch (typeface) {
            case 1: {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/AtlasGroteskApp-Black.ttf");
                break;
            }
            case 2: {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/AtlasGroteskApp-Medium.ttf");
                break;
            }
            default: {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/AtlasGroteskApp-Regular.ttf");
                break;
            }
        }
        setTypeface(tf);
    }
}
