package app.dictionary.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An article setting changed (font size, hidden blocks, view, highlighting, speakers): the
 * article is shown again with it.
 */
public class HideSettingsReceiver extends BroadcastReceiver {
    public final TranslationFragment fragment;

    public HideSettingsReceiver(TranslationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.getActionBarActivity() == null || fragment.getPresenter() == null) {
            return;
        }
        fragment.refreshToolbar();
        fragment.refreshCurrentItem();
        fragment.getActionBarActivity().supportInvalidateOptionsMenu();
    }
}
