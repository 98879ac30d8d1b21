package app.catalog;

import java.io.File;
import java.io.FileFilter;

/**
 * The data files of products on a storage volume (AppVersionCheckTask): bases and other data
 * (".sdc", ".dat") and downloads not finished yet (".part").
 */
public class DataFileFilter implements FileFilter {

	public final AppVersionCheckTask task;

	public DataFileFilter(AppVersionCheckTask task) {
		this.task = task;
	}

	@Override
	public boolean accept(File file) {
		final String name = file.getName().toLowerCase();
		return file.isFile() && (name.endsWith(".sdc") || name.endsWith(".dat") || name.endsWith(".part"));
	}
}
