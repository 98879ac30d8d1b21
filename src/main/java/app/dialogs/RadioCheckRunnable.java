/*
 * Checks the radio button picked by the dialog's RegisterArgs.radioIndex: 0, 1 or 2 select the
 * first, second or third button, and any other value checks none. RegisterDialog posts this
 * runnable 50 ms after building its content.
 */
package app.dialogs;

import android.widget.RadioButton;
import android.widget.CompoundButton;

public class RadioCheckRunnable implements Runnable {

  public RadioCheckRunnable(final RegisterDialog dialog, final RadioButton rb1, final RadioButton rb2, final RadioButton rb3) {
    this.mDialog = dialog;
    this.m_rb1   = rb1;
    this.m_rb2   = rb2;
    this.m_rb3   = rb3;
  }

  @Override
  public void run() {
    RegisterDialog.RegisterArgs args = RegisterDialog.getArgs(mDialog);
    int index = args.radioIndex;
    CompoundButton varRb = null;
    switch (index) {
      case 0: {
        varRb = m_rb1;
        break;
      }
      case 1: {
        varRb = m_rb2;
        break;
      }
      case 2: {
        varRb = m_rb3;
        break;
      }
    }
    if (varRb != null) {
      varRb.setChecked(true);
    }
  }

  // ---------------------------------------------------------------------------------------
  public final RegisterDialog mDialog;
  public final RadioButton    m_rb1;
  public final RadioButton    m_rb2;
  public final RadioButton    m_rb3;
}
