/*
 * Each click calls toggle() on the captured CheckBox, whatever view the listener is set on. The
 * settings holder argument is accepted but not kept.
 */
package app.catalog;

import android.view.View;
import android.widget.CheckBox;

import com.torvibex.container.SettingsFontFragment;

/**
 * Toggles the check box when its row is clicked.
 */
public class CheckBoxToggleListener implements View.OnClickListener {

  public final CheckBox checkBox;

  public CheckBoxToggleListener(SettingsFontFragment.SettingsFontHolder owner, CheckBox checkBox) {
    this.checkBox = checkBox;
  }

  @Override
  public void onClick(View view) {
    checkBox.toggle();
  }

}
