/*
 * Treats a click as the back key by calling the tabs fragment's onKeyDown with KEYCODE_BACK and a
 * null event, so that handler must accept null.
 */
package app.dictionary.ui;

import android.view.KeyEvent;
import android.view.View;

public class KeyClickListener implements View.OnClickListener {

    public final DictionaryTabsFragment target;

    public KeyClickListener(DictionaryTabsFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.onKeyDown(KeyEvent.KEYCODE_BACK, (KeyEvent) null);
    }
}
