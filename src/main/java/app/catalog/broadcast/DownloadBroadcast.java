package app.catalog.broadcast;

import android.os.Bundle;

/**
 * Told when a download changes state. The change goes out as a broadcast of ACTION whose extras
 * DownloadBroadcastExtras builds.
 */
public interface DownloadBroadcast {

	String ACTION = "org.torrinex.dictionaries.DOWNLOAD_STATE";

	void onDownloadStateChanged(Bundle extras);
}
