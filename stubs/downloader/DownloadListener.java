package downloader;

/*
 * Stand-in for the download client library the app was built with (not served by Maven Central):
 * told of each change of a download: STATE when its result changes, PROGRESS for bytes.
 */
public interface DownloadListener {

	enum Event {
		STATE,
		PROGRESS
	}

	void onDownloadEvent(DownloadInfo info, Event event);
}
