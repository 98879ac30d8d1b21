/*
 * Moves an ExportSource's data in and out of the app as gzip-compressed JSON files. exportAndShare
 * writes the source's export JSON into a file under the app's files/export folder and offers it
 * through a share chooser by means of a FileProvider URI. chooseFile opens a content picker with
 * request code 666. The host must forward that result to onActivityResult, which starts an
 * ImportTask on the thread pool with an ImportResultHandler as its callback. handleError maps
 * error names to messages that showError displays, and notifyImportDone posts an AutoCommitTask to
 * the UI thread.
 */
package dictionary.importer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.AppSettings;
import app.catalog.AppUtils;
import app.common.util.ResourceUtils;

import androidx.core.app.ShareCompat;

import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

import org.torrinex.dictionaries.R;
import org.json.JSONObject;

public class ImportManager {

	public final ExportSource source;
	public final Queue<Uri> pendingUris = new LinkedList<>();
	/**
	 * Holds the most recently started import task and is replaced on each accepted picker result.
	 */
	public ImportTask importTask;
	public final AtomicBoolean busy = new AtomicBoolean(false);

	public ImportManager(ExportSource source) {
		this.source = source;
	}

	public void exportAndShare(FragmentActivity activity) {
		final JSONObject jsonToExport = source.buildExportJson();

		// This authority must match a FileProvider declared for the package, or getUriForFile
		// throws.
		final String authority = activity.getPackageName() + ".export";

		File folder = new File(LaunchApplication.instance.getFilesDir(), "export");
		// The result of mkdir is ignored, so a folder that already exists is fine.
		folder.mkdir();
		String dt = LaunchApplication.getCurrentProduct().getTitle(" ", false);

		// characters that must not end up in the file name
		Map<String, String> map = new HashMap<>();
		map.put("&lt;", "");
		map.put("&gt;", "");
		map.put("/", "");
		map.put("NULL", "");
		map.put(" ", "_");

		for (Map.Entry<String, String> entry : map.entrySet()) {
			dt = dt.replace(entry.getKey(), entry.getValue());
		}
		// Example: the title "Eng / Fr" loses "/" and turns each space into "_", which gives
		// prefix + "Eng__Fr.bin".
		final String fileName = this.source.getFilePrefix() + dt + ".bin";

		File invoiceFile = new File(folder, fileName);
		OutputStream out = null;

		try {
			// The JSON text is written in one call. close finishes the gzip trailer, and the
			// closeQuietly in finally covers the failure path.
			out = new GZIPOutputStream(new FileOutputStream(invoiceFile));
			out.write(jsonToExport.toString().getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// When the write fails, nothing is shared and the source is not marked exported.
			return;
		} finally {
			Utils.closeQuietly(out);
		}

		Uri uri = FileProvider.getUriForFile(activity, authority, invoiceFile);

		final ShareCompat.IntentBuilder shareIntentBuilder = ShareCompat.IntentBuilder.from(activity);
		shareIntentBuilder.setType("application/octet-stream");
		shareIntentBuilder.setStream(uri);
		final Intent shareIntent = shareIntentBuilder.getIntent();
		// Lets the receiving app read the content URI without holding its own permission.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		boolean debug = LaunchApplication.debug;

		// The source is marked exported before the chooser appears, whatever the user then picks.
		this.source.markExported();
		// Request code 1122 is not handled by onActivityResult, which only reacts to 666.
		activity.startActivityForResult(
				Intent.createChooser(shareIntent, activity.getString(R.string.flashcard_choose_app_title)),
				1122);
	}

	public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
		// Only a picker result (666) with RESULT_OK starts an import. Cancelled picks and the
		// share result are ignored.
		if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
			busy.set(false);
			activity.runOnUiThread(new UiHandler(this, activity));

			ImportCallback importCallback = new ImportResultHandler(this, activity);
			importTask = new ImportTask(source, importCallback);
			if (!busy.get()) {
				// The picker's result Intent is passed on, and doInBackground reads the file URI
				// from its data.
				importTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Intent[]{data});
			} else {
				notifyImportDone(activity);
			}
		}
	}

	public final void handleError(FragmentActivity activity, String errorName) {
		String message;
		// Names outside the three cases fall to default, and no message is shown.
		switch (errorName) {
			case "error_another_container":
				message = ResourceUtils.getStringByName(AppSettings.getInstance().getContainerName());
				showError(activity, message, "ERR_ANOTHER_CATALOG");
				break;
			case "error_wrong_file":
				message = source.getWrongFormatMessage();
				showError(activity, message, "ERR_WRONG_FORMAT");
				break;
			case "error_unknown":
				message = source.getIoErrorMessage();
				showError(activity, message, "ERR_IO_FILE_NOT_FOUND");
				break;
			default:
		}
	}

	public final void showError(FragmentActivity activity, String message, String errorType) {
		boolean debug = LaunchApplication.debug;
		// The source's session is cleared before the dialog is shown. Any exception from showing
		// the dialog is swallowed.
		source.clearSession();
		try {AppUtils.showInfoDialog(activity, (CharSequence) message);} catch (Exception e){}
	}

	public void chooseFile(FragmentActivity activity) {
		// Any MIME type is accepted here, and the size and gzip header checks in ImportTask decide
		// whether the file is usable.
		final Intent importIntent = (new Intent(Intent.ACTION_GET_CONTENT)).setType("*/*");
		try {
			activity.startActivityForResult(
					Intent.createChooser(importIntent, activity.getString(R.string.flashcard_choose_app_title)),
					666);
		} catch (ActivityNotFoundException anfe) {
			// Thrown when no app can handle the chooser, which leaves the user with only a short
			// toast.
			Toast.makeText(activity, activity.getString(R.string.flashcard_need_file_manager), Toast.LENGTH_SHORT).show();
		}
	}

	public final void notifyImportDone(FragmentActivity activity) {
		activity.runOnUiThread(new AutoCommitTask(this, activity));
	}
}
