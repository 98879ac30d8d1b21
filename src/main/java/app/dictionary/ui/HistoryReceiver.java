/*
 * On each broadcast it reloads the history list. When no row is then checked and the layout holds
 * a translation fragment, that fragment's content is hidden, so it does not keep showing an entry
 * the list no longer selects.
 */
package app.dictionary.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvibex.dictionary.HistoryActivity;

import org.torrinex.dictionaries.R;

public class HistoryReceiver extends BroadcastReceiver {

  public final HistoryActivity activity;

  public HistoryReceiver(HistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    HistoryActivity.refreshHistory(activity);
    if (HistoryActivity.getHistoryList(activity).getCheckedPosition() == android.widget.AbsListView.INVALID_POSITION &&
        ((activity.getSupportFragmentManager().findFragmentById(R.id.translation_fragment)) != null)) {
      ((TranslationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.translation_fragment)).hideContent();
    }
  }
}
