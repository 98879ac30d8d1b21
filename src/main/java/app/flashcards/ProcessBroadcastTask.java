package app.flashcards;

import android.content.Context;
import android.content.Intent;

import app.catalog.AppUtils;

import com.torvibex.dictionary.LaunchApplication;

/**
 * Writes the text (cacheKey) to the file at the path (cacheValue). Only when that succeeds does it
 * send an ordered broadcast, limited to this package and carrying this process's id.
 */
public final class ProcessBroadcastTask implements Runnable {

    public final String cacheKey;
    public final String cacheValue;

    public ProcessBroadcastTask(String key, String value) {
        cacheKey = key;
        cacheValue = value;
    }

    @Override
    public void run() {
        if (AppUtils.copyStringToFile(cacheKey, cacheValue)) {
            Context context = LaunchApplication.instance;
            context.sendOrderedBroadcast(
                    new Intent(CardBoxStorage.BROADCAST_ACTION).setPackage(context.getPackageName())
                           .putExtra("PROCESS_ID", LaunchApplication.instance.getProcessId()), null);
        }
    }
}
