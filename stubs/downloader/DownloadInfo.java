package downloader;

/*
 * Stand-in for the download client library the app was built with (not served by Maven Central):
 * the progress of one download (bytes done, speed in bytes per second).
 */
public class DownloadInfo {

	public final DownloadRequest request;
	public volatile DownloadResult result = DownloadResult.PENDING;
	public volatile long bytesDone;
	public volatile long speed;

	public DownloadInfo(DownloadRequest request) {
		this.request = request;
	}
}
