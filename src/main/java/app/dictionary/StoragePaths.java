package app.dictionary;

import android.os.Environment;

import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * The roots of the device's storages, where the old app version kept its files: storagePaths the
 * mounted ones (primary first), fallbackPaths the primary external storage's directory.
 */
public class StoragePaths {

	public static final ArrayList<String> storagePaths = new ArrayList<>();
	public static final ArrayList<String> fallbackPaths = new ArrayList<>();

	static {
		for (File dir : LaunchApplication.instance.getExternalFilesDirs(null)) {
			if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
				continue;
			}
			// ".../Android/data/<package>/files" lies under the storage's root
			final String path = dir.getAbsolutePath();
			final int app = path.indexOf("/Android/data/");
			final String root = app > 0 ? path.substring(0, app) : path;
			if (!storagePaths.contains(root)) {
				storagePaths.add(root);
			}
		}
		fallbackPaths.add(Environment.getExternalStorageDirectory().getPath());
	}
}
