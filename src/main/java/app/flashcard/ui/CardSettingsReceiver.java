package app.flashcard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvibex.container.flashcard.ui.FCSettingsFragment;

/** A card of the settings grid was selected or deselected: the select-all item follows. */
public class CardSettingsReceiver extends BroadcastReceiver {
    public final CardSettingsFragment fragment;

    public CardSettingsReceiver(CardSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FCSettingsFragment.updateSelectAllItem(fragment.selectAllItem, !fragment.checkAllSelected());
    }
}
