/*
 * Reads an exported file back in the background. It checks the picked URI's size, confirms the
 * gzip header, inflates the stream as UTF-8 text, parses it as JSON and asks the ExportSource for
 * a product id. Failures are stored in failed and errorCode rather than thrown. onPostExecute or
 * onCancelled then packs the outcome into an Intent for the callback, which the cast requires to
 * be an ImportResultHandler. The argument must be an Intent array whose first element carries the
 * file URI.
 */
package dictionary.importer;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import app.catalog.AppUtils;

import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

public class ImportTask extends AsyncTask {

	public final ExportSource catalog;
	public final ImportCallback callback;
	public String result = null;
	public boolean failed = false;
	public String errorCode;

	public ImportTask(ExportSource catalog, ImportCallback callback) {
		this.catalog = catalog;
		this.callback = callback;
	}

	@Override
	public Object doInBackground(Object... arg) {
		BufferedReader r = null;

		try {
			Uri fileUri = ((Intent[]) arg)[0].getData();
			ContentResolver resolver = LaunchApplication.instance.getApplicationContext().getContentResolver();

			long expectedFileLength = AppUtils.getFileSize(resolver, fileUri);

			// Sizes above 52,428,800 bytes and negative sizes are rejected through the
			// UnsupportedOperationException handler as error_wrong_file.
			if (expectedFileLength > 50 * 1024 * 1024 || expectedFileLength < 0) {
				throw new UnsupportedOperationException("File must be < " + (50 * 1024 * 1024));
			}
			InputStream is = openZipStream(fileUri, resolver);
			if (is != null) {
				GZIPInputStream stream;
				try {
					stream = new GZIPInputStream(is);
				} catch (IOException ex) {
					Utils.closeQuietly(is);
					throw ex;
				}
				InputStreamReader inputStreamReader = new InputStreamReader(stream, "UTF-8");
				r = new BufferedReader(inputStreamReader);
				CharArrayWriter w = readAll(r);
				JSONObject json = new JSONObject(w.toString());
				// A cancelled task skips parsing the product id, so result stays null.
				if (!isCancelled()) {
					result = catalog.parseProductId(json);
				}
			}
		} catch (ZipException | UnsupportedOperationException ex) {
			failed = true;
			errorCode = "error_wrong_file";
			ex.printStackTrace();
		} catch (JSONException ex) {
			failed = true;
			String exceptionMsg = ex.getMessage();
			// A JSONException whose message is exactly error_another_container keeps that code.
			// Any other parse failure counts as a wrong file.
			if (exceptionMsg.equals("error_another_container")) {
				errorCode = "error_another_container";
			} else {
				errorCode = "error_wrong_file";
			}
			ex.printStackTrace();
		} catch (IOException e) {
			failed = true;
			errorCode = "error_unknown";
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(r);
		}

		return null;
	}

	/**
	 * Reads 100 chars at a time and throws once more than 50*1024*1024 chars are buffered. This
	 * limits the decompressed size, which the file-size check does not cover.
	 */
	public final CharArrayWriter readAll(BufferedReader r) throws IOException {
		char[] buf = new char[100];
		CharArrayWriter w = new CharArrayWriter();
		int c;
		do {
			c = r.read(buf, 0, 100);
			if (c > -1) {
				w.write(buf, 0, c);
				if (w.size() > 50 * 1024 * 1024) throw new IOException("File size is too big");
			}
		} while (c > -1);
		return w;
	}

	/**
	 * Checks the header with a probe stream that is always closed in finally, then hands the
	 * caller a new stream from the start, which the caller must close.
	 */
	public final InputStream openZipStream(Uri fileUri, ContentResolver resolver) throws ZipException, IOException {
		InputStream inputStream = null;
		try {
			inputStream = resolver.openInputStream(fileUri);
			if (inputStream != null) {
				inputStream = new BufferedInputStream(inputStream);
				// gzip magic bytes 0x1f 0x8b
				if (31 != inputStream.read() || 139 != inputStream.read()) {
					throw new ZipException("It is not a zip package");
				}
			}
		} catch (ZipException ex) {
			throw new ZipException("It is not a zip package");
		} catch (IOException ex) {
			throw new IOException(ex);
		} finally {
			Utils.closeQuietly(inputStream);
		}
		// A second open is needed because the probe used up the header bytes and was closed. A
		// null here skips parsing and leaves result null.
		return resolver.openInputStream(fileUri);
	}

	@Override
	public void onPostExecute(Object o) {
		// A failed run reports exceptionWas with the error code. Otherwise productIdInFile carries
		// the parsed id, which may be null.
		final Intent result = failed ?
				new Intent().putExtra("exceptionWas", failed).putExtra("error_import_async_task", errorCode) :
				new Intent().putExtra("productIdInFile", this.result);
		((ImportResultHandler) callback).onImportResult(result);
		super.onPostExecute(o);
	}

	@Override
	public void onCancelled() {
		// A cancelled task reports only canceled, which the handler answers with nothing but
		// notifyImportDone.
		final Intent result = new Intent().putExtra("canceled", true);
		((ImportResultHandler) callback).onImportResult(result);
		super.onCancelled();
	}
}
