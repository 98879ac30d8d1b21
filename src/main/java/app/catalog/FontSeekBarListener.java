/*
 * Maps the seek bar's progress to a pixel font size. It redraws the sample article in the web view
 * at that size, and it syncs the paired bars only when the user moved the bar.
 */
package app.catalog;

import android.webkit.WebView;
import android.widget.SeekBar;

import com.torvibex.container.SettingsFontFragment;

/**
 * Renders the sample article in the font size chosen on the seek bar.
 */
public class FontSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  public final SeekBar bar1;
  public final SeekBar bar2;
  public final WebView webView;
  public final SettingsFontFragment.SettingsFontHolder owner;

  public FontSeekBarListener(SettingsFontFragment.SettingsFontHolder owner, WebView webView,
      SeekBar bar1, SeekBar bar2) {
    this.owner = owner;
    this.webView = webView;
    this.bar1 = bar1;
    this.bar2 = bar2;
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // The size step per bar step is (MAX - MIN) / LIST_TEXT_STEPS, using double math. For example,
    // a range of 20 over 40 steps gives 0.5, and progress 3 gives MIN + ceil(1.5) = MIN + 2.
    double ratio = 1.0 * (SettingsFontFragment.MAX_FONT_SIZE - SettingsFontFragment.MIN_FONT_SIZE) / SettingsFontFragment.LIST_TEXT_STEPS;
    double size = SettingsFontFragment.MIN_FONT_SIZE;
    size += Math.ceil(progress * ratio);
    // The HTML is loaded with a fixed base URL and null encoding and history URL.
    webView.loadDataWithBaseURL("shdd:/translation", owner.buildArticleHtml((int) size), "text/html",
        null, null);
    // Progress set from code arrives with fromUser false, so changes made by the sync do not start
    // another sync.
    if (fromUser) {
      SettingsFontFragment.SettingsFontHolder.syncFontMatchProgress(owner, bar1, bar2);
    }
  }

}
