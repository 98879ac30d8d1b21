package app.dictionary.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.torvibex.container.SettingsFontFragment;
import com.torvibex.dictionary.TranslationSwipeFragment;

/**
 * The font size bar shown while zooming: moving it changes the article's font size as a pinch of
 * the same size would; letting it go hides the bar.
 */
public class SeekBarTouchListener implements View.OnTouchListener {
    public final TranslationSwipeFragment fragment;
    public int startProgress;

    public SeekBarTouchListener(TranslationSwipeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final SeekBar bar = (SeekBar) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                fragment.pinchListener.onPinchStart();
                startProgress = bar.getProgress();
                break;
            case MotionEvent.ACTION_MOVE:
                fragment.pinchListener.onPinchScale((bar.getProgress() - startProgress) / (float) SettingsFontFragment.LIST_TEXT_STEPS);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (fragment.zoomLayout != null) {
                    fragment.zoomLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        return false;
    }
}
