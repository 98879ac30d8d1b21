package downloader;

/*
 * Stand-in for the download client library the app was built with (not served by Maven Central):
 * the app's texts for a download's notification, by kind (the app reads the ordinals).
 */
public interface MessageProvider {

	enum TextType {
		STATUS,
		NAME,
		READY,
		SIZE,
		REMAINING,
		SPEED
	}

	NotificationBuilder createNotificationBuilder();

	String getNotificationText(DownloadInfo info, TextType type);
}
