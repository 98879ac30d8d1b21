/*
 * Builds the notification shown for one download from its DownloadInfo, taking the title, text and
 * subtext from the download message provider by text type. A pending or running download gets an
 * ongoing notification, and a progress bar too when its total size is known.
 */
package app.catalog;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import downloader.DownloadInfo;
import downloader.DownloadResult;
import downloader.MessageProvider;
import downloader.NotificationBuilder;

/**
 * The notification of a download: its status and name, and while it runs its size and progress.
 */
public class NotificationFactory implements NotificationBuilder {

	public static final String CHANNEL_ID = "downloads";

	public final DownloadManager.DownloadMessageProvider provider;

	public NotificationFactory(DownloadManager.DownloadMessageProvider provider) {
		this.provider = provider;
	}

	@Override
	public Notification build(Context context, DownloadInfo info) {
		final boolean running = info.result == DownloadResult.PENDING || info.result == DownloadResult.RUNNING;
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(provider.getNotificationText(info, MessageProvider.TextType.STATUS))
				.setContentText(provider.getNotificationText(info, MessageProvider.TextType.NAME))
				.setOngoing(running);
		// A total of zero or less would divide by zero below, so such a download shows no size and
		// no bar.
		if (running && info.request.totalSize > 0) {
			// The percentage is worked out in long before the int cast: 250 of 1000 bytes gives
			// 25.
			builder.setSubText(provider.getNotificationText(info, MessageProvider.TextType.SIZE))
					.setProgress(100, (int) (info.bytesDone * 100 / info.request.totalSize), false);
		}
		return builder.build();
	}
}
