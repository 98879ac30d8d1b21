/*
 * Passes the extras of each received broadcast to every download listener the manager holds at
 * that moment.
 */
package app.catalog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.catalog.broadcast.DownloadBroadcast;

import java.util.ArrayList;

/**
 * Hands the download-state broadcasts to the manager's broadcast listeners.
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

	public final DownloadManager manager;

	public DownloadBroadcastReceiver(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without extras gets an empty Bundle, so listeners are never handed null.
		final Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		// Looping over a copy lets a listener add or remove itself from manager.listeners during
		// its call without breaking the loop.
		for (DownloadBroadcast listener : new ArrayList<>(manager.listeners)) {
			listener.onDownloadStateChanged(extras);
		}
	}
}
