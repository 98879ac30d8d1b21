package downloader;

import android.app.Notification;
import android.content.Context;

/*
 * Stand-in for the download client library the app was built with (not served by Maven Central):
 * makes the notification that shows a download.
 */
public interface NotificationBuilder {
	Notification build(Context context, DownloadInfo info);
}
