/*
 * Listens to the match-font check box. Each change writes the new state to the holder's
 * preferences, then calls syncFontMatchProgress with the font-size and line-spacing bars.
 */
package app.catalog;

import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.torvibex.container.SettingsFontFragment;

/**
 * Stores the "match font" choice and syncs the seek bars.
 */
public class FontMatchListener implements CompoundButton.OnCheckedChangeListener {

  public final SettingsFontFragment.SettingsFontHolder owner;

  public final SeekBar fontSizeBar;

  public final SeekBar lineSpacingBar;

  public FontMatchListener(SettingsFontFragment.SettingsFontHolder owner, SeekBar fontSizeBar,
      SeekBar lineSpacingBar) {
    this.owner = owner;
    this.fontSizeBar = fontSizeBar;
    this.lineSpacingBar = lineSpacingBar;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean newState) {
    // apply() updates the in-memory preferences at once and writes to disk in the background.
    owner.preferences.edit().putBoolean(
        "key_match_font", newState).apply();
    SettingsFontFragment.SettingsFontHolder.syncFontMatchProgress(owner, fontSizeBar, lineSpacingBar);
  }

}
