package app.catalog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import downloader.DownloadInfo;
import downloader.DownloadListener;
import downloader.DownloadResult;

/**
 * Gets the downloader's events on the main thread. A change of state is broadcast; a running
 * download is kept among the pending tasks until it ends, and an ended one makes the next getStatus
 * look at the volumes again. Listeners are told of every state change.
 */
public class MyProgressHandler extends Handler {

	public final DownloadManager manager;

	public MyProgressHandler(DownloadManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		final DownloadInfo info = (DownloadInfo) msg.obj;
		final DownloadListener.Event event = DownloadListener.Event.values()[msg.what];
		if (event != DownloadListener.Event.STATE) {
			return;
		}
		final String url = info.request.id;
		if (info.result == DownloadResult.RUNNING || info.result == DownloadResult.PENDING) {
			manager.pendingTasks.put(url, info);
		} else if (info.result != DownloadResult.STOPPED) {
			manager.pendingTasks.remove(url);
		}
		manager.pathCache.remove(url);
		manager.broadcastState(info, event);
		manager.notifyListenersChanged();
	}
}
