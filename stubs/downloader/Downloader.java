package downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/*
 * Stand-in for the download client library the app was built with (not served by Maven Central):
 * a small working queue. Each request is fetched with an HTTP GET on a worker thread into
 * target/fileName ("<name>.part" while running; resumed with a Range header when resumable). A
 * relative address is resolved against the setting named by BASE_URL_PROPERTY (a system property),
 * so a test points the app at a local file server. Listeners and the progress handler (Message what =
 * Event ordinal, obj = DownloadInfo) hear of every change. Each change of state is shown in the
 * notification the app's MessageProvider builds (one per download; taken away when the download is
 * stopped or cancelled). A failed download stays failed until it is queued again.
 */
public class Downloader {

	public static final String BASE_URL_PROPERTY = "downloader.base_url";

	public Handler progressHandler;

	private final Context context;
	private final MessageProvider messageProvider;

	private final List<DownloadListener> listeners = new ArrayList<>();
	private final Map<String, DownloadInfo> downloads = new LinkedHashMap<>();
	private final Map<String, Future<?>> running = new LinkedHashMap<>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public Downloader(Context context, MessageProvider messageProvider) {
		this.context = context.getApplicationContext();
		this.messageProvider = messageProvider;
	}

	public synchronized List<DownloadListener> getListeners() {
		return new ArrayList<>(listeners);
	}

	public synchronized void addListener(DownloadListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	public synchronized void enqueue(DownloadRequest request) {
		final DownloadInfo info = new DownloadInfo(request);
		downloads.put(request.id, info);
		if (request.autoStart) {
			run(info);
		}
	}

	/**
	 * Starts (or restarts) the download of that id; false when there is none or it has ended
	 * (done, cancelled or failed).
	 */
	public synchronized boolean start(DownloadRequest lookup) {
		final DownloadInfo info = downloads.get(lookup.id);
		if (info == null || info.result == DownloadResult.SUCCESSFULL || info.result == DownloadResult.CANCELED
				|| info.result == DownloadResult.FAILED) {
			return false;
		}
		if (!running.containsKey(lookup.id)) {
			run(info);
		}
		return true;
	}

	public synchronized void stop(DownloadRequest lookup) {
		halt(lookup.id, DownloadResult.STOPPED);
	}

	public synchronized void cancel(DownloadRequest lookup) {
		halt(lookup.id, DownloadResult.CANCELED);
		downloads.remove(lookup.id);
	}

	private void halt(String id, DownloadResult result) {
		final Future<?> future = running.remove(id);
		if (future != null) {
			future.cancel(true);
		}
		final DownloadInfo info = downloads.get(id);
		if (info != null && info.result != DownloadResult.SUCCESSFULL) {
			setResult(info, result);
		}
	}

	private void run(final DownloadInfo info) {
		setResult(info, DownloadResult.RUNNING);
		running.put(info.request.id, executor.submit(new Runnable() {
			@Override
			public void run() {
				DownloadResult result;
				try {
					fetch(info);
					result = DownloadResult.SUCCESSFULL;
				} catch (InterruptedException e) {
					return;
				} catch (IOException e) {
					result = DownloadResult.FAILED;
				}
				synchronized (Downloader.this) {
					running.remove(info.request.id);
				}
				setResult(info, result);
			}
		}));
	}

	private void fetch(DownloadInfo info) throws IOException, InterruptedException {
		final DownloadRequest request = info.request;
		final File part = new File(request.target, request.fileName + ".part");
		final long start = request.resumable && part.exists() ? part.length() : 0;
		final HttpURLConnection connection = (HttpURLConnection) resolve(request.id).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		if (request.headers != null) {
			for (Pair<String, String> header : request.headers) {
				connection.setRequestProperty(header.first, header.second);
			}
		}
		if (start > 0) {
			connection.setRequestProperty("Range", "bytes=" + start + "-");
		}
		try {
			final int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			final boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			info.bytesDone = append ? start : 0;
			final long began = System.currentTimeMillis();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, append)) {
				final byte[] buffer = new byte[16384];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}
					out.write(buffer, 0, n);
					info.bytesDone += n;
					final long elapsed = Math.max(1, System.currentTimeMillis() - began);
					info.speed = info.bytesDone * 1000 / elapsed;
					notify(info, DownloadListener.Event.PROGRESS);
				}
			}
		} finally {
			connection.disconnect();
		}
		final File done = new File(request.target, request.fileName);
		if (!part.renameTo(done)) {
			throw new IOException("cannot rename " + part);
		}
	}

	private static URL resolve(String id) throws IOException {
		if (id.contains("://")) {
			return new URL(id);
		}
		final String base = System.getProperty(BASE_URL_PROPERTY);
		if (base == null || base.isEmpty()) {
			throw new IOException("no download server set (" + BASE_URL_PROPERTY + ")");
		}
		return new URL(new URL(base.endsWith("/") ? base : base + "/"), id);
	}

	private void setResult(DownloadInfo info, DownloadResult result) {
		info.result = result;
		showNotification(info);
		notify(info, DownloadListener.Event.STATE);
	}

	private void showNotification(DownloadInfo info) {
		// a downloader made without the app's texts shows no notification
		if (messageProvider == null) {
			return;
		}
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final int id = info.request.id.hashCode();
		if (info.result == DownloadResult.STOPPED || info.result == DownloadResult.CANCELED) {
			manager.cancel(id);
			return;
		}
		final Notification notification;
		try {
			notification = messageProvider.createNotificationBuilder().build(context, info);
		} catch (IllegalArgumentException e) {
			// the app has no notification text for this kind of file
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(notification.getChannelId()) == null) {
			manager.createNotificationChannel(new NotificationChannel(notification.getChannelId(),
					context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_LOW));
		}
		manager.notify(id, notification);
	}

	private void notify(DownloadInfo info, DownloadListener.Event event) {
		for (DownloadListener listener : getListeners()) {
			listener.onDownloadEvent(info, event);
		}
		final Handler handler = progressHandler;
		if (handler != null) {
			handler.obtainMessage(event.ordinal(), info).sendToTarget();
		}
	}
}
