/*
 * Toast-like activity shown at the bottom centre of the screen. It relies on
 * DismissibleActivityBase.onCreate to read the toast id, message and duration from the intent; if
 * the id is unknown it stops before building any views. After the duration, ToastDismisser plays
 * the disappear animation and finishes the activity, and a tap on the frame goes to the base
 * class's click handling.
 */
package com.torvibex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.torrinex.dictionaries.R;

public class ClickableToast extends DismissibleActivityBase
{
    public final Handler handler = new Handler();

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Window window = getWindow();
        View v = window.getDecorView();
        // The decor view's params are changed to anchor the window at the bottom centre, 10% of
        // the screen height above the edge.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
        p.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        p.verticalMargin = 0.1f;
        getWindowManager().updateViewLayout(v, p);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // FULLSCREEN and LAYOUT_IN_SCREEN are added to the window flags.
        wlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        window.setAttributes(wlp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The base onCreate has already called finish for an unknown id; returning here avoids
        // inflating the layout for a screen that is closing.
        if(!DismissibleActivityBase.toastRegistry.containsKey(toastId))
            return;

        Intent intent = getIntent();

        setContentView(R.layout.toast);

        findViewById(R.id.toast_frame).setOnClickListener(this);

        TextView messageTextView = (TextView) findViewById(R.id.message);
        messageTextView.setText(message);

        ImageView img = ((ImageView) findViewById(R.id.BilderToast));
        // The image resource comes from "EXTRA_PICTURE_ID", with the app icon as the default.
        img.setImageResource(intent.getIntExtra("EXTRA_PICTURE_ID", R.drawable.icon));

        // The dismisser holds the activity weakly, so a toast already finished and collected when
        // the delay ends is simply skipped.
        handler.postDelayed(new ToastDismisser(this), duration);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        overridePendingTransition(R.anim.toast_appear, 0);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        overridePendingTransition(0, 0);
    }
}
