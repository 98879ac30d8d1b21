/*
 * Receives a broadcast and marks its WordsFragment host as invalidated through a static setter,
 * without reading the intent's contents.
 */
package app.dictionary.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConfigChangeReceiver extends BroadcastReceiver
{
    public final WordsFragment host;

    public ConfigChangeReceiver(WordsFragment host)
    {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        WordsFragment.setInvalidated(host, true);
    }
}
