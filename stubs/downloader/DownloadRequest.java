package downloader;

import android.util.Pair;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the download client library the app was built with (not served by Maven Central):
 * one download. id is the address of the file (a relative one is resolved against the setting
 * Downloader.BASE_URL_PROPERTY); LOOKUP is a shared request that only names a download by its id.
 */
public class DownloadRequest {

	public static final DownloadRequest LOOKUP = new DownloadRequest();

	public final Map<String, Object> extras = new HashMap<>();
	public String id;
	public File target;
	public String fileName;
	public long totalSize;
	public boolean autoStart;
	public boolean resumable;
	public List<Pair<String, String>> headers;
}
