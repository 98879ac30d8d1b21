package downloader;

/*
 * Stand-in for the download client library the app was built with (not served by Maven Central):
 * the state of a download. The app reads the ordinals: 0 and 1 are running, 4 is success.
 */
public enum DownloadResult {
	PENDING,
	RUNNING,
	STOPPED,
	CANCELED,
	SUCCESSFULL,
	FAILED
}
