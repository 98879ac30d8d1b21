/*
 * Maps a seek bar position to a list text size and redraws the holder's preview text at that size
 * with a matching sample string. On user moves it also asks the holder to sync the paired seek
 * bar.
 */
package app.catalog;

import android.widget.SeekBar;

import app.AppSettings;

import com.torvibex.container.SettingsFontFragment;

public class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingsFontFragment.SettingsFontHolder holder;
    public final SeekBar seekBar;
    public final SeekBar seekBarPair;

    public FontSizeSeekListener(SettingsFontFragment.SettingsFontHolder holder, SeekBar seekBar, SeekBar seekBarPair) {
        this.holder = holder;
        this.seekBar = seekBar;
        this.seekBarPair = seekBarPair;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Linear mapping: each step adds (MAX - MIN) / LIST_TEXT_STEPS to MIN. For example, with
        // MIN 12, MAX 24 and 6 steps, progress 3 gives 2 * 3 + 12 = 18, progress 0 gives MIN and
        // the last step gives MAX.
        float listTextSize = (SettingsFontFragment.MAX_LIST_TEXT_SIZE - SettingsFontFragment.MIN_LIST_TEXT_SIZE) /
                         SettingsFontFragment.LIST_TEXT_STEPS * progress +
                         SettingsFontFragment.MIN_LIST_TEXT_SIZE;
        holder.listTextView.setTextSize(listTextSize);
        holder.listTextView.setText(AppSettings.getInstance().getListTextSample(listTextSize));

        // Progress set from code arrives with fromUser false and triggers no sync, so two paired
        // listeners can't keep calling each other.
        if (fromUser) {
            // Uses the seek bar given at construction, not the callback parameter of the same
            // name.
            SettingsFontFragment.SettingsFontHolder.syncFontMatchProgress(holder, this.seekBar, seekBarPair);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
