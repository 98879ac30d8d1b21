package app.catalog.broadcast;

import android.os.Bundle;

import downloader.DownloadInfo;
import downloader.DownloadListener;

/**
 * The extras of a download-state broadcast: the download's id (its url), its state ("info_status",
 * a DownloadResult), the bytes done and the total size.
 */
public class DownloadBroadcastExtras {

	public final Bundle extras = new Bundle();

	public DownloadBroadcastExtras(DownloadInfo info, DownloadListener.Event event) {
		extras.putString("info_id", info.request.id);
		extras.putSerializable("info_status", info.result);
		extras.putSerializable("info_event", event);
		extras.putLong("info_bytes", info.bytesDone);
		extras.putLong("info_total", info.request.totalSize);
	}
}
